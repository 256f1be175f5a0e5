/*
 * Stand-in for the insurer's WSKartaZ SOAP service, which can't be had: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver) for runs and tests. It takes the operation from the
 * SOAP Body element (the SOAPAction header is only logged), reads the arguments by position
 * (arg0, arg1, ... as app.tasks.SoapRequestBuilder writes them) and answers from the data in
 * stubs/wskartaz-data.xml with the elements the app's parsers (app.insurance.xml) read. What Set
 * operations send is kept in memory for the server's life.
 *
 * Tests: WsKartaZServer server = WsKartaZServer.start(); ... server.stop();
 * start() sets the system property healthcard.service.url, which SoapRequestBuilder uses.
 * By hand (from the project folder): java stubs/java/stubs/wskartaz/WsKartaZServer.java [port]
 */
package stubs.wskartaz;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WsKartaZServer {

    private static final String REFUSED = "Neplatné přihlašovací údaje";
    private static final Charset ISO_8859_2 = Charset.forName("ISO-8859-2");
    private static final DateTimeFormatter CZ = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

    private final HttpServer http;
    private final Document data;

    private WsKartaZServer(HttpServer http, Document data) {
        this.http = http;
        this.data = data;
    }

    /** Binds 127.0.0.1 on a free port with stubs/wskartaz-data.xml (relative to the working folder). */
    public static WsKartaZServer start() throws IOException {
        return start(0, new File("stubs/wskartaz-data.xml"));
    }

    public static WsKartaZServer start(int port, File dataFile) throws IOException {
        WsKartaZServer server = new WsKartaZServer(
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), parse(dataFile));
        server.http.createContext("/", server::handle);
        server.http.createContext("/maps/api/geocode/json", server::geocode);
        server.http.createContext("/prevence/", server::prevention);
        server.http.createContext("/rss", server::news);
        server.http.start();
        System.setProperty("healthcard.service.url", server.getUrl());
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("healthcard.service.url");
    }

    public static void main(String[] args) throws IOException {
        WsKartaZServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File("stubs/wskartaz-data.xml"));
        System.out.println("WSKartaZ stand-in on " + server.getUrl());
    }

    // ---- transport ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Element body = first(parse(exchange.getRequestBody()).getDocumentElement(), "Body");
            Element op = body == null ? null : first(body, null);
            String name = op == null ? "" : op.getLocalName();
            System.out.println("WSKartaZ " + name + " (SOAPAction " + exchange.getRequestHeaders().getFirst("SOAPAction") + ")");
            String content = op == null ? null : answer(name, children(op, null));
            if (content == null) {
                status = 500;
                reply = fault("Neznámá operace " + name);
            } else {
                reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<S:Body><ns2:" + name + "Response xmlns:ns2=\"http://kartaz/\">" + content
                        + "</ns2:" + name + "Response></S:Body></S:Envelope>";
            }
        } catch (Exception e) {
            status = 500;
            reply = fault(e.toString());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String fault(String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + new Out().text(text) + "</faultstring></S:Fault>"
                + "</S:Body></S:Envelope>";
    }

    /** The answer's content for the operation, or null for an unknown one. */
    private String answer(String op, List<Element> args) {
        switch (op) {
            case "GetPrislusnici": return familyMembers(arg(args, 0), arg(args, 1));
            case "GetInformace": return notifications(arg(args, 0), arg(args, 1));
            case "GetPrukazPojistence": return insuranceCard(person(arg(args, 0), arg(args, 1), arg(args, 2)));
            case "GetOsobniUcet": return personalAccount(person(arg(args, 0), arg(args, 1), arg(args, 4)), day(arg(args, 2)), day(arg(args, 3)));
            case "GetVyuctPrehlOSVC": return taxStatement(person(arg(args, 0), arg(args, 2), arg(args, 4)), arg(args, 5));
            case "GetPrehledPlateb": return payments(person(arg(args, 0), arg(args, 2), ""), day(arg(args, 3)), day(arg(args, 4)), arg(args, 5));
            case "GetPojistneDoby": return insurancePeriods(person(arg(args, 0), arg(args, 2), arg(args, 4)));
            case "GetPrehledPoplatku": return fees(person(arg(args, 0), arg(args, 1), ""), arg(args, 2));
            case "GetICOHours": return openingHours(arg(args, 1));
            case "GetOsetrujiciLekari": return attendingDoctors(person(arg(args, 0), arg(args, 2), arg(args, 6)), day(arg(args, 4)), day(arg(args, 5)));
            case "GetMojiLekari": return myDoctors(person(arg(args, 0), arg(args, 2), arg(args, 3)));
            case "GetKartaZObec": return healthCard(person(arg(args, 0), arg(args, 2), arg(args, 4)));
            case "SetKartaZObec": return saveHealthCard(person(arg(args, 0), arg(args, 2), arg(args, 4)), args.size() > 5 ? args.get(5) : null);
            case "SetRegistracniPrihlaska": return registration(args);
            case "SetZadostVydaniPristupuEKom": return accessRequest(args, "Žádost o přístup k elektronické komunikaci přijata.");
            case "SetZadostObnoveniPristupuEKom": return accessRequest(args, "Žádost o obnovení přístupu přijata.");
            case "SetSouhlasProKomunikaci": return consent(args);
            case "SetZadostZruseniEKom": return cancelAccess(args);
            case "SetZadostVydaniPrukazuPoj": return newCard(args);
            default: return null;
        }
    }

    /** The geocoder the facility search asks (GET ...?address=...): answers from the data's adresa elements. */
    private void geocode(HttpExchange exchange) throws IOException {
        String address = "";
        String query = exchange.getRequestURI().getRawQuery();
        // Only the address parameter is read and a key is ignored; the public Google Geocoding API
        // answers REQUEST_DENIED when no valid key is given.
        for (String param : (query == null ? "" : query).split("&")) {
            if (param.startsWith("address=")) address = java.net.URLDecoder.decode(param.substring(8), "UTF-8").trim();
        }
        System.out.println("geocode " + address);
        // Only a whole address that matches ignoring case gives a result here, whereas the
        // Geocoding API also resolves partial or loosely written addresses.
        String reply = "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
        for (Element a : children(data.getDocumentElement(), "adresa")) {
            if (a.getAttribute("text").equalsIgnoreCase(address)) {
                // Each result here holds only geometry.location. Google's answer also carries
                // formatted_address, address_components, place_id, types and more geometry, so any
                // of those fields read by the app is missing with this stub.
                reply = "{\"results\":[{\"geometry\":{\"location\":{\"lat\":" + a.getAttribute("lat") + ",\"lng\":"
                        + a.getAttribute("lng") + "}}}],\"status\":\"OK\"}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The insurer's prevention page (GET /prevence/): the programmes of the data's prevence element in the table that ProgramsActivity keeps. */
    private void prevention(HttpExchange exchange) throws IOException {
        Out page = new Out().raw("<html><head><title>Prevence</title></head><body><h1>Prevence</h1><div id=\"treelisting-71-1711080510\"><table>");
        for (Element p : children(first(data.getDocumentElement(), "prevence"), "program")) {
            page.open("tr").el("td", p.getAttribute("nazev")).el("td", p.getAttribute("popis")).close("tr");
        }
        byte[] bytes = page.raw("</table></div><p>Zdravotní pojišťovna</p></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The insurer's news feed (GET /rss, AndroidRssReaderActivity): RSS 2.0 from the data's novinky element. */
    private void news(HttpExchange exchange) throws IOException {
        Out feed = new Out().raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\">").open("channel")
                .el("title", "Novinky").el("link", "https://www.insurer.example/").el("description", "Novinky zdravotní pojišťovny");
        for (Element n : children(first(data.getDocumentElement(), "novinky"), "novinka")) {
            feed.open("item").el("title", n.getAttribute("titulek")).el("link", n.getAttribute("odkaz")).el("description", n.getAttribute("popis"))
                    .el("pubDate", date(n.getAttribute("datum")).atStartOfDay(ZoneId.of("GMT")).format(RFC_822)).close("item");
        }
        byte[] bytes = feed.close("channel").raw("</rss>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- operations ----

    private String familyMembers(String login, String password) {
        Element p = person(login, password, "");
        if (p == null) return new Out().open("vysledek").el("kod", "0").el("text", REFUSED).close("vysledek").toString();
        Out out = new Out().open("vysledek").el("kod", "1").el("text", "OK").close("vysledek")
                .open("pojistenec").el("jmenoPrijmeni", p.getAttribute("jmeno") + " " + p.getAttribute("prijmeni"))
                .el("rodneCislo", p.getAttribute("rodneCislo")).close("pojistenec");
        for (Element z : children(p, "zastupuje")) {
            Element member = byBirthNumber(z.getAttribute("rodneCislo"));
            out.open("zastupovanaOsobaList").el("rodneCislo", member.getAttribute("rodneCislo"))
                    .el("jmeno", member.getAttribute("jmeno")).el("prijmeni", member.getAttribute("prijmeni")).close("zastupovanaOsobaList");
        }
        return out.toString();
    }

    private String notifications(String login, String password) {
        Element p = person(login, password, "");
        if (p == null) return refused();
        Out out = ok("1");
        DateTimeFormatter zoned = DateTimeFormatter.ofPattern("yyyy-MM-ddxx");
        for (Element i : children(p, "informace")) {
            out.open("informaceList").el("typ", i.getAttribute("typ"))
                    .el("datum", date(i.getAttribute("datum")).atStartOfDay(ZoneId.systemDefault()).format(zoned))
                    .el("obsah", i.getAttribute("obsah")).close("informaceList");
        }
        return out.toString();
    }

    private String insuranceCard(Element p) {
        if (p == null) return refused();
        return ok("1").open("prukaz").el("jmeno", p.getAttribute("jmeno")).el("prijmeni", p.getAttribute("prijmeni"))
                .el("rodneCislo", p.getAttribute("rodneCislo")).el("platnostDo", p.getAttribute("platnostDo") + "+01:00")
                .el("datumNarozeni", p.getAttribute("datumNarozeni") + "+01:00").el("typPrukazu", p.getAttribute("typPrukazu"))
                .el("cisloPrukazu", p.getAttribute("cisloPrukazu")).el("kodInstituce", p.getAttribute("kodInstituce"))
                .close("prukaz").toString();
    }

    private String personalAccount(Element p, LocalDate from, LocalDate to) {
        if (p == null) return refused();
        Map<String, Double> sums = new LinkedHashMap<>();
        for (String t : new String[] {"v", "l", "d", "k", "u", "x", "kap", "reg"}) sums.put(t, 0.0);
        Out in = new Out().open("OsobniUcet").open("DokladAll");
        for (String type : new String[] {"k", "v", "u", "x", "d", "l"}) {
            Out docs = new Out();
            for (Element d : children(p, "doklad")) {
                if (!type.equals(d.getAttribute("typ")) || !within(d, from, to)) continue;
                sums.put(type, sums.get(type) + amount(d.getAttribute("cena")));
                docs.open("Doklad").el("Datum", date(d.getAttribute("datum")).format(CZ)).el("SmlPartner", d.getAttribute("partner"))
                        .el("Kod", d.getAttribute("kod")).el("NazKodu", d.getAttribute("nazev")).el("PocKodu", d.getAttribute("pocet"))
                        .el("CenaCelkem", money(amount(d.getAttribute("cena")))).close("Doklad");
            }
            if (docs.length() > 0) in.raw("<Doklady typ=\"" + type + "\">").raw(docs.toString()).close("Doklady");
        }
        for (String type : new String[] {"i", "l", "k", "v", "r", "d"}) {
            Out partners = new Out();
            for (Element s : children(p, "partner")) {
                if (type.equals(s.getAttribute("typ"))) partners.el("SmlParId", s.getAttribute("id") + " " + s.getAttribute("nazev"));
            }
            if (partners.length() > 0) in.raw("<SezPartner typ=\"" + type + "\">").raw(partners.toString()).close("SezPartner");
        }
        in.open("RegPoplatky");
        for (Element f : children(p, "regPoplatek")) {
            if (!within(f, from, to)) continue;
            sums.put("reg", sums.get("reg") + amount(f.getAttribute("regPopl")));
            in.open("Poplatek").el("DatumPop", date(f.getAttribute("datum")).format(CZ)).el("TypPoplatku", f.getAttribute("typ"))
                    .el("SmlPartnerPop", f.getAttribute("partner")).el("MnPoplatku", f.getAttribute("pocet"))
                    .el("ZapDopl", money(amount(f.getAttribute("zapDopl")))).el("RegPopl", money(amount(f.getAttribute("regPopl"))))
                    .el("ZapPopl", money(amount(f.getAttribute("zapPopl")))).el("NazPop", f.getAttribute("nazev")).close("Poplatek");
        }
        in.close("RegPoplatky").close("DokladAll").open("Kapitace");
        for (Element c : children(p, "kapitace")) {
            if (!within(c, from, to)) continue;
            sums.put("kap", sums.get("kap") + amount(c.getAttribute("castka")));
            in.open("KapitaceDet").el("KapDatum", date(c.getAttribute("datum")).format(CZ)).el("KapIcp", c.getAttribute("icp"))
                    .el("KapOdb", c.getAttribute("odbornost")).el("KapPartNaz", c.getAttribute("partner"))
                    .el("KapKc", money(amount(c.getAttribute("castka")))).close("KapitaceDet");
        }
        double total = sums.get("v") + sums.get("l") + sums.get("d") + sums.get("k") + sums.get("u") + sums.get("x") + sums.get("kap");
        in.close("Kapitace").open("Celkem").el("CelkemVyk", money(sums.get("v"))).el("CelkemLek", money(sums.get("l")))
                .el("CelkemDop", money(sums.get("d"))).el("CelkemLaz", money(sums.get("k")))
                .el("CelkemOst", money(sums.get("u") + sums.get("x"))).el("CelkemKap", money(sums.get("kap")))
                .el("CelkemKc", money(total)).el("CelkemReg", money(sums.get("reg"))).close("Celkem").close("OsobniUcet");
        return ok("1").el("osobniUcetXML", hex(in.toString().getBytes(StandardCharsets.UTF_8))).toString();
    }

    private String taxStatement(Element p, String year) {
        if (p == null) return refused();
        for (Element s : children(p, "vyuctovaniOSVC")) {
            if (!String.valueOf(year(s.getAttribute("rok"))).equals(year)) continue;
            long difference = (long) (amount(s.getAttribute("prijmy")) - amount(s.getAttribute("vydaje")));
            long base = difference / 2;
            long base2 = base + (long) amount(s.getAttribute("vzZam"));
            long annual = (long) Math.ceil(base2 * 0.135);
            Out in = new Out().open("prehled").el("typZaznamu", s.getAttribute("typZaznamu")).el("rok", year)
                    .el("datumZmeny", date(s.getAttribute("datumZmeny")).format(CZ)).el("prijmy", s.getAttribute("prijmy"))
                    .el("vydaje", s.getAttribute("vydaje")).el("kontRozdil1", "" + difference).el("odpocet", s.getAttribute("odpocet"))
                    .el("vzZam", s.getAttribute("vzZam")).el("vzOsvc", "" + base).el("presahMaxVz", "0").el("vz", "" + base2)
                    .el("vzZp", "" + base2).el("zalohy", s.getAttribute("zalohy")).el("rocniPojistne", "" + annual)
                    .el("novaZaloha", "" + (long) Math.ceil(annual / 12.0)).close("prehled");
            return ok("1").el("dataXML", hex(in.toString().getBytes(ISO_8859_2))).toString();
        }
        return new Out().el("vysledek", "0").el("vysledek_text", "Pro rok " + year + " není přehled k dispozici").toString();
    }

    private String payments(Element p, LocalDate from, LocalDate to, String payerType) {
        if (p == null) return new Out().open("vysledek").el("kod", "0").el("text", REFUSED).close("vysledek").toString();
        Out in = new Out().open("data").raw("<tabulkaList id=\"prehled\">");
        for (Element r : children(p, "platba")) {
            LocalDate month = date(r.getAttribute("mesic")).withDayOfMonth(1);
            if (!payerType.equals(r.getAttribute("platce")) || month.isBefore(from.withDayOfMonth(1)) || month.isAfter(to)) continue;
            String paid = r.getAttribute("zaplaceno");
            in.open("dataList").el("column", month.toString()).el("column", month.toString())
                    .el("column", month.withDayOfMonth(month.lengthOfMonth()).toString())
                    .el("column", paid.isEmpty() ? "" : date(paid).toString()).el("column", r.getAttribute("popis"))
                    .el("column", r.getAttribute("predpis")).el("column", r.getAttribute("uhrada")).close("dataList");
        }
        in.close("tabulkaList").close("data");
        return new Out().open("vysledek").el("kod", "1").el("text", "OK").close("vysledek")
                .el("dataXML", hex(in.toString().getBytes(ISO_8859_2))).toString();
    }

    private String insurancePeriods(Element p) {
        if (p == null) return refused();
        Out out = ok("1");
        for (Element d : children(p, "pojistnaDoba")) {
            String end = d.getAttribute("do");
            out.open("pojistnaDoba").el("datumVstupu", date(d.getAttribute("od")).format(COMPACT))
                    .el("datumVystupu", end.isEmpty() ? "" : date(end).format(COMPACT)).el("zamestnavatelICO", d.getAttribute("ico"))
                    .el("zamestnavatelNazev", d.getAttribute("nazev")).el("druhPojisteni", d.getAttribute("druh")).close("pojistnaDoba");
        }
        return out.toString();
    }

    private String fees(Element p, String year) {
        if (p == null) return new Out().open("vysledek").el("kod", "0").el("text", REFUSED).close("vysledek").toString();
        Out in = new Out().open("data");
        for (String table : new String[] {"zapTable", "nezapTable", "refZahlTable"}) {
            boolean refund = table.equals("refZahlTable");
            in.raw("<tabulkaList id=\"" + table + "\">");
            for (Element f : children(p, "poplatekRok")) {
                if (!table.equals(f.getAttribute("tabulka")) || !String.valueOf(date(f.getAttribute("datum")).getYear()).equals(year)) continue;
                in.open("dataList").el(refund ? "splatnostPreplatku" : "datum", date(f.getAttribute("datum")).toString())
                        .el(refund ? "zpusobPlatby" : "zdravotnickeZarizeni", f.getAttribute("zarizeni"));
                if (!refund) in.el("pocet", f.getAttribute("pocet")).el("poplatek", f.getAttribute("poplatek"));
                in.el(refund ? "castka" : "doplatek", f.getAttribute("castka")).el(refund ? "cisloDokladu" : "nazevLeku", f.getAttribute("nazev"))
                        .el("stavVyuctovani", f.getAttribute("stav")).close("dataList");
            }
            in.close("tabulkaList");
        }
        in.close("data");
        return new Out().open("vysledek").el("kod", "1").el("text", "OK").close("vysledek")
                .el("dataXML", hex(in.toString().getBytes(ISO_8859_2))).toString();
    }

    private String openingHours(String ico) {
        for (Element f : children(data.getDocumentElement(), "zarizeni")) {
            if (f.getAttribute("ico").equals(ico)) return hours(ok("1"), f).toString();
        }
        return new Out().el("vysledek", "0").el("vysledek_text", "Ordinační hodiny nejsou k dispozici").toString();
    }

    private String attendingDoctors(Element p, LocalDate from, LocalDate to) {
        if (p == null) return refused();
        Out in = new Out().open("lekari");
        List<String> seen = new ArrayList<>();
        for (Element v : children(p, "navsteva")) {
            if (!within(v, from, to) || seen.contains(v.getAttribute("icp"))) continue;
            seen.add(v.getAttribute("icp"));
            in.open("lekar").el("telefon", v.getAttribute("telefon")).el("ICO", v.getAttribute("ico")).el("ICP", v.getAttribute("icp"))
                    .el("odbornostNazev", v.getAttribute("odbornostNazev")).el("adresa1", v.getAttribute("adresa1"))
                    .el("adresa2", v.getAttribute("adresa2")).el("adresa3", v.getAttribute("adresa3"));
            hours(in, v).close("lekar");
        }
        in.close("lekari");
        return ok("1").el("dataXML", hex(in.toString().getBytes(ISO_8859_2))).toString();
    }

    private String myDoctors(Element p) {
        if (p == null) return refused();
        Out out = ok("1");
        for (Element d : children(p, "mujLekar")) {
            out.open("mujLekar").el("nazev", d.getAttribute("nazev")).el("telefon", d.getAttribute("telefon")).el("ICO", d.getAttribute("ico"))
                    .el("ICP", d.getAttribute("icp")).el("odbornost", d.getAttribute("odbornost")).open("adresa")
                    .el("ulice", d.getAttribute("ulice")).el("obec", d.getAttribute("obec")).el("PSC", d.getAttribute("psc")).close("adresa");
            hours(out, d).close("mujLekar");
        }
        return out.toString();
    }

    private String healthCard(Element p) {
        if (p == null) return refused();
        Element card = first(p, "kartaZObecPojistenec");
        // a person with no card stored gets the data's card that is not filled in
        return ok("1").copy(card == null ? first(data.getDocumentElement(), "kartaZObecPojistenec") : card).toString();
    }

    private String saveHealthCard(Element p, Element card) {
        if (p == null || card == null) return refused();
        Element old = first(p, "kartaZObecPojistenec");
        if (old != null) p.removeChild(old);
        p.appendChild(data.importNode(card, true));
        return new Out().el("vysledek", "4").el("vysledek_text", "Uloženo").toString();
    }

    private String registration(List<Element> args) {
        boolean newborn = arg(args, 10).equals("100");
        boolean valid = !arg(args, 1).isEmpty() && !arg(args, 2).isEmpty() && validBirthNumber(arg(args, 3))
                && arg(args, 8).matches("\\d{5}") && arg(args, 9).matches("\\d{9}") && !arg(args, 10).equals("-1")
                && (!newborn || validBirthNumber(arg(args, 11)));
        if (!valid) return new Out().el("vysledek", "0").el("vysledek_text", "Přihláška obsahuje chybné údaje").toString();
        Element application = data.createElementNS(null, "prihlaska");
        String[] names = {"token", "jmeno", "prijmeni", "rodneCislo", "ulice", "cisloPopisne", "cisloOrientacni", "obec", "psc",
                "telefon", "kodPojistovny", "rodneCisloMatky"};
        for (int i = 0; i < names.length; i++) application.setAttribute(names[i], arg(args, i));
        application.setAttribute("prijato", LocalDate.now().toString());
        data.getDocumentElement().appendChild(application);
        return new Out().el("vysledek", "4").el("vysledek_text", "Přihláška přijata").toString();
    }

    private String accessRequest(List<Element> args, String note) {
        Element service = first(data.getDocumentElement(), "sluzebniUcet");
        Element found = null;
        if (service.getAttribute("login").equals(arg(args, 0)) && service.getAttribute("heslo").equals(arg(args, 1))) {
            for (Element p : children(data.getDocumentElement(), "osoba")) {
                if (p.getAttribute("datumNarozeni").equals(arg(args, 2)) && p.getAttribute("cisloPrukazu").equals(arg(args, 3))) found = p;
            }
        }
        if (found == null) return processing("chyba", null);
        addNotification(found, note);
        return processing("ok", found);
    }

    private String consent(List<Element> args) {
        Element p = person(arg(args, 0), arg(args, 1), arg(args, 8));
        if (p == null) return processing("chyba", null);
        p.setAttribute("telefon", arg(args, 2));
        p.setAttribute("email", arg(args, 3));
        p.setAttribute("souhlas", arg(args, 4));
        p.setAttribute("souhlasKomunikace", arg(args, 5));
        addNotification(p, "Souhlas se zasíláním informací byl uložen.");
        return processing("ok", p);
    }

    private String cancelAccess(List<Element> args) {
        Element account = person(arg(args, 0), arg(args, 1), "");
        Element p = person(arg(args, 0), arg(args, 1), arg(args, 5));
        if (account == null || p == null) return processing("chyba", null);
        account.setAttribute("stav", "zruseno");
        account.setAttribute("duvodZruseni", arg(args, 2));
        return processing("ok", p);
    }

    private String newCard(List<Element> args) {
        Element p = person(arg(args, 0), arg(args, 1), arg(args, 4));
        if (p == null) return processing("chyba", null);
        addNotification(p, "Žádost o vydání nového průkazu pojištěnce přijata.");
        return processing("ok", p);
    }

    // ---- answers' shared parts ----

    private static Out ok(String code) {
        return new Out().el("vysledek", code).el("vysledek_text", "OK");
    }

    private static String refused() {
        return new Out().el("vysledek", "0").el("vysledek_text", REFUSED).toString();
    }

    /** The e-communication answer: vysledekZpracovani first inside vysledek, then the person's name and address. */
    private static String processing(String result, Element p) {
        Out out = new Out().open("vysledek").el("vysledekZpracovani", result).close("vysledek");
        if (p != null) {
            out.el("jmeno", p.getAttribute("jmeno")).el("prijmeni", p.getAttribute("prijmeni")).open("adresa")
                    .el("ulice", p.getAttribute("ulice")).el("obec", p.getAttribute("obec"))
                    .el("postovniSmerovaciCislo", p.getAttribute("psc")).close("adresa");
        }
        return out.toString();
    }

    /** One ordinacniHodiny per stored day: popis, then ordinaceNOd/ordinaceNDo per time block. */
    private static Out hours(Out out, Element owner) {
        for (Element day : children(owner, "den")) {
            out.open("ordinacniHodiny").el("popis", day.getAttribute("popis"));
            String[] blocks = day.getAttribute("bloky").split(",");
            for (int i = 0; i < blocks.length; i++) {
                String[] times = blocks[i].split("-");
                out.el("ordinace" + (i + 1) + "Od", times[0]).el("ordinace" + (i + 1) + "Do", times[1]);
            }
            out.close("ordinacniHodiny");
        }
        return out;
    }

    private void addNotification(Element p, String text) {
        Element info = data.createElementNS(null, "informace");
        info.setAttribute("typ", "9");
        info.setAttribute("datum", LocalDate.now().toString());
        info.setAttribute("obsah", text);
        p.appendChild(info);
    }

    // ---- data ----

    /** The account's person, or the represented person it names by birth number; null when refused. */
    private Element person(String login, String password, String birthNumber) {
        for (Element p : children(data.getDocumentElement(), "osoba")) {
            if (login.isEmpty() || !login.equals(p.getAttribute("cisloPojistence")) || !password.equals(p.getAttribute("heslo"))
                    || p.getAttribute("stav").equals("zruseno")) continue;
            if (birthNumber.isEmpty() || birthNumber.equals(p.getAttribute("rodneCislo"))) return p;
            for (Element z : children(p, "zastupuje")) {
                if (birthNumber.equals(z.getAttribute("rodneCislo"))) return byBirthNumber(birthNumber);
            }
            return null;
        }
        return null;
    }

    private Element byBirthNumber(String birthNumber) {
        for (Element p : children(data.getDocumentElement(), "osoba")) {
            if (p.getAttribute("rodneCislo").equals(birthNumber)) return p;
        }
        return null;
    }

    private static boolean within(Element record, LocalDate from, LocalDate to) {
        LocalDate date = date(record.getAttribute("datum"));
        return !date.isBefore(from) && !date.isAfter(to);
    }

    /** A data-file date: yyyy-MM-dd, "D-40" (days from today) or "R-1-03-15" (year from this one, month, day). */
    private static LocalDate date(String value) {
        if (value.startsWith("D")) return LocalDate.now().plusDays(Integer.parseInt(value.substring(1)));
        if (value.startsWith("R")) {
            int end = value.indexOf('-', 2);
            return LocalDate.parse((LocalDate.now().getYear() + Integer.parseInt(value.substring(1, end))) + value.substring(end));
        }
        return LocalDate.parse(value);
    }

    private static int year(String value) {
        return value.startsWith("R") ? LocalDate.now().getYear() + Integer.parseInt(value.substring(1)) : Integer.parseInt(value);
    }

    /** A request date, yyyyMMdd. */
    private static LocalDate day(String value) {
        return LocalDate.parse(value, COMPACT);
    }

    private static double amount(String value) {
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value).replace('.', ',');
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }

    /** The app's birth-number rule (app.helper.AppUtils.isValidBirthNumber). */
    private static boolean validBirthNumber(String number) {
        if (!number.matches("\\d{9,10}")) return false;
        int month = Integer.parseInt(number.substring(2, 4));
        int day = Integer.parseInt(number.substring(4, 6));
        if (month < 1 || month > 82 || (month > 12 && month < 21) || (month > 32 && month < 51) || (month > 62 && month < 71)) return false;
        if (day < 1 || day > 31) return false;
        return number.length() == 9 || Long.parseLong(number) % 11 == 0;
    }

    private static String arg(List<Element> args, int index) {
        return index < args.size() ? args.get(index).getTextContent() : "";
    }

    private static Document parse(File file) throws IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            return parse(in);
        }
    }

    private static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException(e);
        }
    }

    /** Child elements with the local name, or all child elements for null. */
    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) list.add((Element) n);
        }
        return list;
    }

    private static Element first(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Compact XML writer: no whitespace between elements, values escaped. */
    private static class Out {
        private final StringBuilder xml = new StringBuilder();

        Out open(String name) {
            xml.append('<').append(name).append('>');
            return this;
        }

        Out close(String name) {
            xml.append("</").append(name).append('>');
            return this;
        }

        Out el(String name, String value) {
            return open(name).text(value).close(name);
        }

        Out raw(String text) {
            xml.append(text);
            return this;
        }

        Out text(String value) {
            xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
            return this;
        }

        /** Writes a stored element tree, dropping the whitespace between elements. */
        Out copy(Element e) {
            open(e.getLocalName());
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) copy((Element) n);
                else if (n.getNodeType() == Node.TEXT_NODE && !n.getNodeValue().trim().isEmpty()) text(n.getNodeValue());
            }
            return close(e.getLocalName());
        }

        int length() {
            return xml.length();
        }

        @Override
        public String toString() {
            return xml.toString();
        }
    }
}
