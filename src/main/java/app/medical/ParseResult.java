package app.medical;

/**
 * Result of one service call: the status the parser read and the text (payload) beside it.
 */
public class ParseResult {

    private String status;
    private String payload;

    public ParseResult(String status, String payload) {
        this.status = status;
        this.payload = payload;
    }

    public String getStatus() {
        return status;
    }

    /**
     * setCode writes status and setText writes payload. The parsers call them for "vysledek" and
     * "vysledek_text".
     */
    public void setCode(String status) {
        this.status = status;
    }

    public String getPayload() {
        return payload;
    }

    public void setText(String payload) {
        this.payload = payload;
    }
}
