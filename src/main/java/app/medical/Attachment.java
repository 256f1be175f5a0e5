/*
 * Holds one attachment entry with a name, a description, a URL and a date. Instances sort newest
 * first, and the date can be formatted as day.month.year. A URL string is parsed when it is set,
 * so a bad URL fails at that point rather than when it is read.
 */
package app.medical;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Attachment implements Comparable<Attachment>{
    private String name, description;
    private URL url;
    private Date date;

    /**
     * Compares the other attachment's date to this one, reversing natural order, so an ascending
     * sort lists later dates first. A null other counts as smaller; a null date on either side
     * throws.
     */
    @Override
    public int compareTo(Attachment o) {
        if (o == null)
            return 1;
        return o.date.compareTo(this.date);
    }

    public String getFormattedDate(){
        // A new formatter is built on each call, so concurrent callers share no formatter state;
        // the output is two-digit day and month with a four-digit year.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(date);
    }

    public String getDescription() {
        return description;
    }

    public URL getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        // A malformed string is rethrown unchecked, so callers need no checked handling and the
        // previous url stays in place.
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
