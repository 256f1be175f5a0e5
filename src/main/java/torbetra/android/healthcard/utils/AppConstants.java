/*
 * Gathers the program's fixed values in one holder that cannot be instantiated: timeouts, integer
 * values, text keys, broadcast action names, SOAP action identifiers, service endpoints and
 * contact details. Every member is public static final. The primitive and String members are
 * compile-time constants, which javac copies into each class that reads them, so a changed value
 * takes effect only once those classes are recompiled too. The currency text holds a non-ASCII
 * character, so the source must be compiled with a matching encoding.
 */
package torbetra.android.healthcard.utils;

/**
 * The private constructor stops anyone from making instances, so every member is reached through
 * the class name, and nothing here changes at run time.
 */
public class AppConstants {
    /**
     * Private constructor for utility class
     */
    private AppConstants() {
    }

    //Long constants
    public static final long GPS_TIMEOUT = 60000;
    /**
     * Holds the same value as GPS_TIMEOUT but is a separate constant, so the two can be tuned
     * apart; EXPIRE_TIME below is half of it, 30000 against 60000.
     */
    public static final long GPS_GUIDE_TIMEOUT = 60000;
    public static final long EXPIRE_TIME = 30000;

    //Fixed constants :-)
    public static final String CROWNS = "Kč";

    //Integer constants
    public static final int TIME_OUT_MESSAGE = 1;
    public static final int NUM_PAGES_DESKTOP = 2;
    public static final int NEWS_VERSION = 13;

    //String constants
    public static final String NEWS = "show_new_dialog";
    public static final String VERSION = "1.8.6.54";
    public static final String RSS_NEWS_URL = "https://www.insurer.example/rss";
    public static final String KILL = "KILL";
    /**
     * SOURCE and CONFIRMATION hold a digit and a boolean word as Strings, so comparing against
     * them needs String equality such as equals, not a number or boolean test.
     */
    public static final String SOURCE = "1";
    public static final String LOGOUT = "logout";
    public static final String UUID = "uuid";
    public static final String PASS = "SERVICE_PASSWORD";
    public static final String CONFIRMATION = "true";
    /**
     * The strings that follow are matched by exact text. Renaming a field is harmless, but editing
     * its value breaks any match with text produced under the old value.
     */
    public static final String MAIN_PREFERENCES = "torbetra.android.healthcard.2.0";
    public static final String DEFAULT_LAT = "default_latitude";
    public static final String DEFAULT_LONG = "default_longitude";
    public static final String ZOOM_LEVEL = "zoom_level";
    public static final String ZOOM_ON_FAC = "zoom_on_fac";
    public static final String EMERG_OK = "emerg_ok";
    public static final String EMERG_OK_GUEST = "emerg_ok_guest";
    public static final String EMERG_NAME = "emerg_name";
    public static final String EMERG_PACIENT_PHONE = "emerg_pacient_phone";
    public static final String EMERG_PHONE = "emerg_phone";
    public static final String EMERG_PHONE_2 = "emerg_phone_2";
    public static final String EMERG_IDENT = "emerg_ident";
    public static final String HAS_GUEST = "has_guest";
    public static final String USER_NUMBER = "user_number";
    public static final String ID = "_id";
    public static final String PERSON_TYPE = "person_type";
    public static final String NAME = "name";
    /**
     * The value of IS_CHECKED carries a _3 suffix that the field name lacks, as IMPORT_PREF_CUSTOM
     * does with import_pref_3; code sees only the value, so the suffix is part of what must match.
     */
    public static final String IS_CHECKED = "is_checked_3";
    /**
     * USER_NAME holds the text gsm rather than user_name, so match on the value, not the field
     * name.
     */
    public static final String USER_NAME = "gsm";
    public static final String SHOW_GUEST = "show_guest";
    public static final String GUEST_NAME = "guest_name";
    public static final String GUEST_IDENT_NUMBER = "guest_ident_number";
    public static final String GUEST_TETANUS_DATE = "guest_tetanus_date";
    public static final String GUEST_TEL = "guest_tel";
    public static final String GUEST_NEAR_PERSON_TEL = "guest_near_person_tel";
    public static final String USER_PASS = "user_pass";
    /**
     * BROADCAST_ACTION and the LOCATION_BROADCAST strings are action names under the app's package
     * prefix; sender and receiver must use identical text for a broadcast to reach its receiver.
     */
    public static final String BROADCAST_ACTION = "torbetra.android.healthcard.MainZP211Activity";

    public static final String LOCATION_BROADCAST = "torbetra.android.healthcard.services.LOCATION_BROADCAST";
    public static final String LOCATION_BROADCAST_TIMEOUT = "torbetra.android.healthcard.LOCATION_BROADCAST_TIMEOUT";
    public static final String LOCATION_BROADCAST_CALL = "torbetra.android.healthcard.services.LOCATION_BROADCAST_CALL";
    public static final String LOCATION_BROADCAST_NOLOC = "torbetra.android.healthcard.services.LOCATION_BROADCAST_NOLOC";
    /**
     * Every SOAP_ACTION value in this class shares one prefix followed by an operation name, so
     * only the text after the last slash varies between them.
     */
    public static final String ICO_HOURS_SOAP_ACTION = "http://kartaz/WSKartaZ/GetICOHours";
    public static final String GET_INFO_SOAP_ACTION = "http://kartaz/WSKartaZ/GetInformaceRequest";
    public static final String ACCEPTANCE_SOAP_ACTION = "http://kartaz/WSKartaZ/GetSouhlasZZSRequest";
    public static final String AGREEMENT_SOAP_ACTION = "http://kartaz/WSKartaZ/SetSouhlasProKomunikaciRequest";
    public static final String PA_SOAP_ACTION = "http://kartaz/WSKartaZ/GetOsobniUcet";
    public static final String DOCTORS_SOAP_ACTION = "http://kartaz/WSKartaZ/GetMojiLekari";
    public static final String A_DOC_SOAP_ACTION = "http://kartaz/WSKartaZ/GetOsetrujiciLekari";
    public static final String FM_SOAP_ACTION = "http://kartaz/WSKartaZ/GetPrislusnici";
    public static final String E_FORM_SOAP_ACTION = "http://kartaz/WSKartaZ/SetRegistracniPrihlaska";
    /**
     * The three endpoint strings differ only in their path and each ends in a wsdl query, so the
     * one a caller picks decides which service description it reaches.
     */
    public static final String SERVICE_URL = "https://eforms.insurer.example/eServices2/WSKartaZ?wsdl";
    public static final String SERVICE_URL_2 = "https://eforms.insurer.example/eServices3/WSKartaZ?wsdl";
    public static final String SERVICE_URL_3 = "https://eforms.insurer.example/eServices3?wsdl";
    public static final String LIFE_CARD_SOAP_ACTION = "http://kartaz/WSKartaZ/GetKartaZObecRequest";
    public static final String E_COMMUNICATION_SOAP_ACTION = "http://kartaz/WSKartaZ/SetZadostVydaniPristupuEKomRequest";
    public static final String CANCEL_ACCESS_SOAP_ACTION = "http://kartaz/WSKartaZ/SetZadostZruseniEKomRequest";
    public static final String DATA_RECOVERY_SOAP_ACTION = "http://kartaz/WSKartaZ/SetZadostObnoveniPristupuEKomRequest";
    public static final String INSURENCE_REPORT_SOAP_ACTION = "http://kartaz/WSKartaZ/GetPojistneDoby";
    public static final String PAYMENT_REPORT_SOAP_ACTION = "http://kartaz/WSKartaZ/GetPrehledPlateb";
    public static final String FEE_REPORT_SOAP_ACTION = "http://kartaz/WSKartaZ/GetPrehledPoplatku";
    public static final String OSVC_REPORT_SOAP_ACTION = "http://kartaz/WSKartaZ/GetVyuctPrehlOSVC";
    public static final String SAVE_SOAP_ACTION = "http://kartaz/WSKartaZ/SetKartaZObecRequest";
    public static final String NEW_CARD_SOAP_ACTION = "http://kartaz/WSKartaZ/SetZadostVydaniPrukazuPojRequest";
    public static final String IS_ALARM_UP = "is_alarm_up";
    public static final String ALARM_HOUR = "alarm_hour";
    public static final String ALARM_MINUTE = "alarm_minute";
    public static final String SERVICE_LATITUDE = "latitude";
    public static final String SERVICE_LONGITUDE = "longitude";
    public static final String SERVICE_ACCURACY = "accuracy";
    public static final String FAC_CATEGORY = "fac_category";
    public static final String FAC_LIMIT = "fac_limit";
    public static final String FAC_COUNT = "fac_count";
    public static final String IMPORT_PREF_CUSTOM = "import_pref_3";
    public static final String IMPORT_PREF_NAME = "import_pref_name";
    public static final String IMPORT_PREF_IDENT = "import_pref_ident";
    public static final String IMPORT_PREF_TETANUS = "import_pref_tetanus";
    public static final String IMPORT_PREF_GUEST = "import_pref_guest";
    public static final String IMPORT_PREF_AUTO = "import_pref_auto";
    public static final String IMPORT_PREF_DEFAULT_HOUR = "import_pref_default_hour";
    /**
     * TETANUS_DATE alone ends with an underscore, unlike GUEST_TETANUS_DATE, so its shape differs
     * from the complete keys around it.
     */
    public static final String TETANUS_DATE = "tetanus_date_";
    public static final String FAC_ADDRESS = "fac_address";
    public static final String FAC_ADDRESS_LATITUDE = "fac_address_latitude";
    public static final String FAC_ADDRESS_LONGITUDE = "fac_address_longitude";
    public static final String FAC_ADDRESS_RADIO = "fac_address_radio";
    public static final String TITLE = "list_title";
    public static final String CAPTION = "list_caption";
    public static final String POSITION = "position";
    public static final String CURRENT = "current";
    public static final String FROM_DATE = "from_date";
    public static final String ZP_URL = "http://www.insurer-portal.example";
    public static final String TORBETRA_URL = "http://developer.example";
    public static final String KZ_TEXT = "KZ";
    /**
     * KZ_PHONE is held as text, so it keeps the leading plus sign that a numeric type would drop.
     */
    public static final String KZ_PHONE = "+420555010101";

}
