/*
 * Holds one compile-time constant of HTML markup with Czech explanatory text about
 * health-insurance registration, meant to be rendered as HTML rather than shown as plain text. The
 * class has no state or behaviour: the literal pieces are joined with + into one String constant,
 * which the Java compiler folds into a single literal, so reading the field costs no concatenation
 * at runtime. Because it is a static final String constant, other classes that reference it get
 * the value inlined when they are compiled, so an edited text reaches them only after they are
 * recompiled too. Runs of spaces inside the literals collapse to one when rendered as HTML, so
 * spacing and line breaks must come from markup, not extra blanks. The sections use h3 headings
 * and p blocks, while the closing section is a run of lines marked by the raquo entity and
 * separated by double br tags instead of a list element.
 */
package torbetra.android.healthcard.utils;

/**
 * uchovava texty ve stringu pro zobrazeni v HTML formatu
 */
public class HtmlTexts {

    /**
     * Private constructor keeps other classes from creating instances, since the class serves only
     * as a holder for the static text constant and has nothing to initialise.
     */
    private HtmlTexts() {
    }

    /**
     * This Czech text is shown as HTML markup, so entities such as &raquo; and tags such as <b>
     * and <br /> must stay valid HTML. The headings cover three topics: switching insurer,
     * registering a newborn, and what follows after sending the online form. The "?" characters
     * around quoted names appear in the string exactly as shown. The paragraphs are joined with no
     * separator, so each literal must end with its own closing tag or trailing space.
     */
    public static final String E_FORM_INFO_TEXT =
            "<h3>Informace pro zájemce o zdravotní pojištění u ZP MV ČR</h3>" +

            "<p>Zdravotní pojišťovnu lze měnit jednou za 12 měsíců, a to vždy jen k 1. dni kalendářního pololetí v tj. " +
            "<b>k 1. lednu nebo 1. červenci.</b>" +
            "Přihlášku <b>opatřenou podpisem</b> je nutné podat v průběhu  kalendářního pololetí bezprostředně předcházejícího tomu, " +
            "ve kterém má ke změně pojišťovny dojít, nejpozději 3 měsíce před požadovaným dnem změny. " +
            "Z uvedeného plyne, že přihlášku k 1. lednu následujícího roku je nutné podat v období od 1.7 do 30.9. " +
            "běžného roku a přihlášku k 1. červenci běžného roku pak v období od 1.1. do 31.3. běžného roku. Přihlášky " +
            "podané mimo uvedená období jsou neplatné a nemohou být ZP MV ČR přijaty a vyřízeny.</p>" +

            "<p>Vyplněním osobních údajů a odesláním Kontaktního on-line formuláře dáváte souhlas k tomu, aby ZP MV ČR zpracovávala v souladu " +
            "se zákonem č. 101/2000 Sb., o ochraně osobních údajů, v platném znění, Vaše osobní údaje uvedené na tomto formuláři, " +
            "a to za účelem Vašeho informování o možnostech změny zdravotní pojišťovny dle § 11a zákona č. 48/1997 Sb., " +
            "o veřejném zdravotním pojištění, v platném znění, jakož i za účelem vzájemné součinnosti při dokončení registrace " +
            "k ZP MV ČR, a  to až do doby provedení změny k této zdravotní pojišťovně. Tento souhlas můžete kdykoliv písemně odvolat.</p>" +

            "<p>V období, kdy bude možné podávat přihlášky ke zdravotním pojišťovnám, <b>Vás bude ZP MV ČR kontaktovat a dojedná s Vámi způsob předání podepsané přihlášky</b> do ZP MV ČR, a to ve vazbě na zákonné přeregistrační termíny a další skutečnosti uvedené v zákoně č. 48/1997 Sb.</p>" +

            "<h3>Oznámení narození dítěte (pojištěnce ZP MV ČR)</h3>" +

            "<p>Vyplněním Kontaktního on-line formuláře může matka (pojištěnka ZP MV ČR) registrovat své novorozené dítě.</p>" +

            "<p>Dle zákona č. 48/1997 Sb. <b>se dnem narození dítě stává pojištěncem té zdravotní pojišťovny, u které je pojištěna matka dítěte v den jeho narození;</b> " +
            "pakliže matka není účastna veřejného zdravotního systému ČR, může být dítě navázáno na otce, a to v zákonem striktně daných situacích (v takovém případě doporučujeme osobně kontaktovat pracoviště ZP MV ČR a situaci rodiny zde doložit). " +
            "<b>Zdravotní pojišťovna novorozeného dítěte je určena zákonem a zákonní zástupce si nemůže zvolit, u které pojišťovny bude novorozence registrovat.</b></p>" +

            "<h3>Co bude následovat po odeslání on-line přihlášky</h3>" +

            "&raquo; Odesláním on-line přihlášky souhlasíte s tím, aby ZP MV ČR ověřila Vámi uvedené údaje v základním registru obyvatel (dále jen ?ROB?).<br /><br />" +
            "&raquo; V případě, že údaje v ROB nebudou ověřeny, budete bezodkladně telefonicky kontaktován(a) za účelem dořešení správnosti údajů ? v případě, že se kontakt nezdaří, nebude ZP MV ČR Vaši přihlášku považovat za platnou a bude Vám zaslána zpět.<br /><br />" +
            "&raquo; Budou-li údaje v ROB ověřeny, bude Vám na zadanou adresu trvalého bydliště cca do 14 pracovních dnů zasláno doporučené ?Potvrzení o převzetí elektronické přihlášky k ZP MV ČR? a jeho převzetím bude registrace k ZP MV ČR dokončena.<br /><br />" +
            "&raquo; Při registraci novorozence bude Vám písemné potvrzení zasláno obyčejnou listovní zásilkou (převzetí potvrzení není sledováno - pojistný vztah u ZP MV ČR je založen zákonem) a následně budete ze strany ZP MV ČR písemně vyzváni k dodatečnému poskytnutí kopie rodného listu ? z důvodu ověření rodného čísla.<br /><br />" +
            "&raquo; Průkaz pojištěnce obdrží úspěšně registrovaný pojištěnec listovní zásilkou v průběhu měsíce prosince; při registraci novorozence bude průkaz zaslán cca do 14 pracovních dnů.<br /><br />";

}
