/*
 * Shows the session person's health insurance card as an HTML page in a WebView, using one of
 * three layouts picked by the card type. The person is first looked up in PassPersonDao by the
 * session identifier. When a stored record exists it is rendered at once, and a background SOAP
 * request may refresh the stored copy without redrawing. When no record exists, the card is
 * fetched with a progress indicator and rendered on arrival; otherwise a dialog explains the
 * problem and closes the activity. The DAO is opened in onCreate and again in onStart, and closed
 * in onStop, which is why the task callbacks check isOpen before writing.
 */
package torbetra.android.healthcard.tile.pass;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Surface;
import android.webkit.WebView;

import app.ui.styleables.ImportActivity;
import app.contract.XmlSource;
import app.data.db.PassPersonDao;
import app.medical.ParseResult;
import app.medical.PersonDetails;
import app.health.store.SettingsHolder;
import app.health.store.SessionHolder;
import app.tasks.LoadTask;
import app.tasks.SoapRequestBuilder;
import app.helper.AppUtils;
import app.helper.DialogHelper;
import app.insurance.xml.CardParser;

import torbetra.android.healthcard.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PersonPassActivity extends ImportActivity
{
    private WebView webView;

    /**
     * Opened in onCreate before the lookup, reopened in onStart and closed in onStop. A LoadTask
     * can finish after onStop, so its callbacks check isOpen first.
     */
    private PassPersonDao passPersonDao;

    /**
     * Maps an insurer code to the short label printed after the code on the card. A code with no
     * entry yields null, which string concatenation prints as "null".
     */
    private final Map< String, String > insurerNames = new HashMap< String, String >();

    /**
     * Produces a fixed 850 by 540 pixel card with the background image karty/ehic.png, which
     * resolves against the asset base URL passed to loadDataWithBaseURL. Every field is positioned
     * absolutely from the right edge. Both dates are parsed with the pattern "yyyy-MM-dd+HH:mm"
     * and reprinted as dd/MM/yyyy. Field values are inserted into the markup as they are.
     */
    private String buildEhicHtml( String lastName, String firstName, String identificationNumber, String insurerCode, String validTo, String cardNumber, String birthDate )
    {
        return "<!DOCTYPE html>"
                + "<html lang=\"cs\" dir=\"ltr\">"
                + "<head>"
                + "<meta charset=\"UTF-8\">"
                + "</head>"
                + "<body><div id=\"ehic\" style=\"position:relative; display: flex; justify-content: center; align-items: center; margin: auto; margin-top: 50px; font: 24px/35px arial, sans-serif; width:850px; height:540px; background-image: url('karty/ehic.png')\">"
                + "<div id=\"firstName\" style=\"position:absolute; height:35px; width: 610px; top:205px; right:20px;\" >" + firstName + "</div>"
                + "<div id=\"lastName\" style=\"position:absolute; height:35px; width: 610px; top:265px; right:20px;\" >" + lastName + "</div>"
                + "<div id=\"birthday\" style=\"position:absolute; height:35px; width: 310px; top:325px; right:320px;\" >" + AppUtils.formatDate(AppUtils.parseDateOrNow( birthDate, "yyyy-MM-dd+HH:mm"), "dd/MM/yyyy") + "</div>"
                + "<div id=\"identificationNumber\" style=\"position:absolute; height:35px; width: 300px; top:325px; right:20px; text-align:right;\" >" + identificationNumber + "</div>"
                + "<div id=\"code\" style=\"position:absolute; height:35px; width: 610px; top:385px; right:20px; text-align:right;\" >"
                + insurerCode + " - " + insurerNames.get( insurerCode )
                + "</div>"
                + "<div id=\"cardNumber\" style=\"position:absolute; height:35px; width: 410px; top:445px; right:220px;\" >" + cardNumber + "</div>"
                + "<div id=\"valid\" style=\"position:absolute; height:35px; width: 200px; top:445px; right:20px; text-align:right;\" >" + AppUtils.formatDate(AppUtils.parseDateOrNow( validTo, "yyyy-MM-dd+HH:mm"), "dd/MM/yyyy") + "</div>"
                + "</div>"
                + "</body>"
                + "</html>";
    }

    /**
     * Same structure as the EHIC card, with its own background image and name, date, code and
     * card-number boxes 5 pixels narrower (605, 305 and 405 instead of 610, 310 and 410).
     */
    private String buildKpccHtml( String lastName, String firstName, String identificationNumber, String insurerCode, String validTo, String cardNumber, String birthDate )
    {
        return "<!DOCTYPE html>"
                + "<html lang=\"cs\" dir=\"ltr\">"
                + "<head>"
                + "<meta charset=\"UTF-8\">"
                + "</head>"
                + "<body><div id=\"kpcc\" style=\"position:relative; display: flex; justify-content: center; align-items: center; margin: auto; margin-top: 50px; font: 24px/35px arial, sans-serif; width:850px; height:540px; background-image: url('karty/kpcc.png')\">"
                + "<div id=\"firstName\" style=\"position:absolute; height:35px; width: 605px; top:205px; right:20px;\" >" + firstName + "</div>"
                + "<div id=\"lastName\" style=\"position:absolute; height:35px; width: 605px; top:265px; right:20px;\" >" + lastName + "</div>"
                + "<div id=\"birthday\" style=\"position:absolute; height:35px; width: 305px; top:325px; right:320px;\" >" + AppUtils.formatDate(AppUtils.parseDateOrNow( birthDate, "yyyy-MM-dd+HH:mm"), "dd/MM/yyyy") + "</div>"
                + "<div id=\"identificationNumber\" style=\"position:absolute; height:35px; width: 300px; top:325px; right:20px; text-align:right;\" >" + identificationNumber + "</div>"
                + "<div id=\"code\" style=\"position:absolute; height:35px; width: 605px; top:385px; right:20px; text-align:right;\" >"
                + insurerCode + " - " + insurerNames.get( insurerCode )
                + "</div>"
                + "<div id=\"cardNumber\" style=\"position:absolute; height:35px; width: 405px; top:445px; right:220px;\" >" + cardNumber + "</div>"
                + "<div id=\"valid\" style=\"position:absolute; height:35px; width: 200px; top:445px; right:20px; text-align:right;\" >" + AppUtils.formatDate(AppUtils.parseDateOrNow( validTo, "yyyy-MM-dd+HH:mm"), "dd/MM/yyyy") + "</div>"
                + "</div>"
                + "</body>"
                + "</html>";
    }

    /**
     * The card type is compared without regard to case, so "ehic" and "EHIC" pick the same layout.
     * Any other value, including an empty one, falls through to the PPB layout. The birth number
     * is passed as the identification number field.
     */
    private String buildCardHtml( PersonDetails person )
    {
        String cardType = person.getCardType();

        if ( cardType.equalsIgnoreCase( "EHIC" ) )
        {
            return buildEhicHtml( person.getLastName(), person.getFirstName(), person.getBirthNumber(), person.getInstitutionCode(), person.getValidTo(), person.getCardNumber(), person.getBirthDate() );
        }
        else if ( cardType.equalsIgnoreCase( "KPCC" ) )
        {
            return buildKpccHtml( person.getLastName(), person.getFirstName(), person.getBirthNumber(), person.getInstitutionCode(), person.getValidTo(), person.getCardNumber(), person.getBirthDate() );
        }
        else
        {
            return buildPpbHtml( person.getLastName(), person.getFirstName(), person.getBirthNumber(), person.getInstitutionCode(), person.getValidTo(), person.getCardNumber(), person.getBirthDate() );
        }

    }

    /**
     * Same fields as the other two layouts, but with rows raised (tops 195 to 440 instead of 205
     * to 445), several right offsets of 25 instead of 20, and a validity box 190 pixels wide.
     */
    private String buildPpbHtml( String lastName, String firstName, String identificationNumber, String insurerCode, String validTo, String cardNumber, String birthDate )
    {
        return "<!DOCTYPE html>"
                + "<html lang=\"cs\" dir=\"ltr\">"
                + "<head>"
                + "<meta charset=\"UTF-8\">"
                + "</head>"
                + "<body><div id=\"ppb\" style=\"position:relative; display: flex; justify-content: center; align-items: center; margin: auto; margin-top: 50px; font: 24px/35px arial, sans-serif; width:850px; height:540px; background-image: url('karty/ppb.png')\">"
                + "<div id=\"firstName\" style=\"position:absolute; height:35px; width: 610px; top:195px; right:20px;\" >" + firstName + "</div>"
                + "<div id=\"lastName\" style=\"position:absolute; height:35px; width: 610px; top:260px; right:20px;\" >" + lastName + "</div>"
                + "<div id=\"birthday\" style=\"position:absolute; height:35px; width: 310px; top:320px; right:320px;\" >" + AppUtils.formatDate(AppUtils.parseDateOrNow( birthDate, "yyyy-MM-dd+HH:mm"), "dd/MM/yyyy") + "</div>"
                + "<div id=\"identificationNumber\" style=\"position:absolute; height:35px; width: 300px; top:320px; right:25px; text-align:right;\">" + identificationNumber + "</div>"
                + "<div id=\"code\" style=\"position:absolute; height:35px; width: 610px; top:380px; right:25px; text-align:right;\">"
                + insurerCode + " - " + insurerNames.get( insurerCode )
                + "</div>"
                + "<div id=\"cardNumber\" style=\"position:absolute; height:35px; width: 410px; top:440px; right:220px;\">" + cardNumber + "</div>"
                + "<div id=\"valid\" style=\"position:absolute; height:35px; width: 190px; top:440px; right:25px; text-align:right;\" >" + AppUtils.formatDate(AppUtils.parseDateOrNow( validTo, "yyyy-MM-dd+HH:mm"), "dd/MM/yyyy") + "</div>"
                + "</div>"
                + "</body>"
                + "</html>";
    }

    /**
     * Fills the code-to-label map that all three HTML builders read. onCreate calls it before any
     * card can be built, including those built later in task callbacks.
     */
    private void loadInsurerNames()
    {
        insurerNames.put( "111", "VZP ČR" );
        insurerNames.put( "201", "VoZP ČR" );
        insurerNames.put( "205", "?PZP" );
        insurerNames.put( "207", "OZP" );
        insurerNames.put( "209", "ZP?" );
        insurerNames.put( "213", "RBP" );
        insurerNames.put( "211", "ZPMV" );
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.programs );

        // The action bar is hidden before the DAO opens and the layout is used.
        getSupportActionBar().hide();

        loadInsurerNames();

        // The DAO must be open before findPersonByIdent runs further down in this method.
        passPersonDao = new PassPersonDao( this );
        passPersonDao.open();

        webView = findViewById( R.id.webviewPrograms );
        webView.setBackgroundColor( Color.WHITE );
        webView.setScrollBarStyle( WebView.SCROLLBARS_INSIDE_INSET );
        webView.getSettings().setBuiltInZoomControls( true );

        // In landscape the page is shown at a fixed 110 percent scale. In portrait, overview mode
        // with a wide viewport lets the 850 pixel card be zoomed out to the screen width.
        int orientation = getWindowManager().getDefaultDisplay().getRotation();

        if ( orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270 )
        {
            webView.setInitialScale( 110 );
        }
        else
        {
            webView.getSettings().setLoadWithOverviewMode( true );
            webView.getSettings().setUseWideViewPort( true );
        }

        // The session's trimmed text is the lookup key here and, when the session is flagged, also
        // the third request argument.
        final String personIdent    = SessionHolder.getInstance().getSession().getTrimmedText();
        final PersonDetails person  = passPersonDao.findPersonByIdent( personIdent );

        if ( person != null )
        {
            String contentData = buildCardHtml( person );
            // The asset base URL lets the card's relative background image path load from the
            // app's assets.
            webView.loadDataWithBaseURL( "file:///android_asset/", contentData, "text/html", "UTF-8", null );

            // The stored card is refreshed only when a network is available and the session is not
            // marked as required; otherwise the stored copy is all that is shown.
            if ( AppUtils.isNetworkAvailable( this ) && !SessionHolder.getInstance().getSession().isRequired() )
            {
                final LoadTask task = new LoadTask( new XmlSource()
                {
                    @Override
                    public void deliver( boolean success, ParseResult result )
                    {
                        // Both success and result are ignored; the method uses whatever person
                        // SettingsHolder holds at this point. Delete followed by insert replaces
                        // the stored row. The WebView is not reloaded, so the new data appears
                        // only the next time the card is opened.
                        SettingsHolder personHolder = SettingsHolder.getInstance();

                        if ( personHolder.getPerson() != null && passPersonDao != null && passPersonDao.isOpen() )
                        {
                            passPersonDao.deletePerson( personHolder.getPerson() );
                            passPersonDao.insertPerson( personHolder.getPerson() );
                        }
                    }

                    @Override
                    public ParseResult load( String... args ) throws IOException
                    {
                        // args holds user name, password and birth number, in the order given to
                        // execute; an empty birth number is sent when the session has none.
                        final String requestBody = SoapRequestBuilder.buildGetPrukazPojistence( args[ 0 ], args[ 1 ], args[ 2 ] );

                        // The request goes to a fixed endpoint with a fixed SOAP action, and each
                        // call parses the reply with a new CardParser.
                        return SoapRequestBuilder.getInstance().sendRequest( "https://eforms.insurer.example/eServices3?wsdl",
                                "http://kartaz/WSKartaZ/GetPrislusnici",
                                requestBody,
                                new CardParser() );
                    }
                } );

                // The argument order here must match the args[0], args[1] and args[2] order used
                // in load.
                task.execute( SessionHolder.getInstance().getSession().getKind(),
                        SessionHolder.getInstance().getSession().getGroup(),
                        SessionHolder.getInstance().getSession().isFlagged() ? SessionHolder.getInstance().getSession().getTrimmedText() : "" );
            }

        }
        else
        {
            // Assigned and shown only in the two branches below that do not start a request.
            Dialog dialog;

            if ( AppUtils.isNetworkAvailable( this ) )
            {
                if ( !SessionHolder.getInstance().getSession().isRequired() )
                {
                    // The progress indicator stays up until deliver calls hideProgress on either
                    // outcome.
                    showProgress( "Probíhá načítání" );

                    final LoadTask task = new LoadTask( new XmlSource()
                    {
                        @Override
                        public void deliver( boolean success, ParseResult result )
                        {
                            final SettingsHolder personHolder = SettingsHolder.getInstance();
                            hideProgress();

                            // A null person after the request is treated as a failed fetch,
                            // whatever success reports.
                            if ( personHolder.getPerson() != null && passPersonDao != null && passPersonDao.isOpen() )
                            {
                                passPersonDao.deletePerson( personHolder.getPerson() );
                                passPersonDao.insertPerson( personHolder.getPerson() );

                                // Unlike the refresh path, a freshly fetched person is drawn
                                // immediately, because nothing was shown before.
                                String contentData = buildCardHtml( personHolder.getPerson() );
                                webView.loadDataWithBaseURL( "file:///android_asset/", contentData, "text/html", "UTF-8", null );
                            }
                            else
                            {
                                hideProgress();

                                // Pressing the dialog button finishes the activity, since without
                                // a person the screen has nothing to show.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick( DialogInterface dialog, int which )
                                    {
                                        finish();
                                        dialog.dismiss();
                                    }
                                };

                                DialogHelper.showMessageWithListener( PersonPassActivity.this, getResources().getString( R.string.error ),
                                        getResources().getString( R.string.general_error ),
                                        android.R.drawable.ic_dialog_alert, false,
                                        listener ).show();

                            }
                        }

                        @Override
                        public ParseResult load( String... args ) throws IOException
                        {
                            final String requestBody = SoapRequestBuilder.buildGetPrukazPojistence( args[ 0 ], args[ 1 ], args[ 2 ] );

                            return SoapRequestBuilder.getInstance().sendRequest( "https://eforms.insurer.example/eServices3?wsdl",
                                    "http://kartaz/WSKartaZ/GetPrislusnici",
                                    requestBody,
                                    new CardParser() );
                        }
                    } );

                    task.execute(
                            SessionHolder.getInstance().getSession().getKind(),
                            SessionHolder.getInstance().getSession().getGroup(),
                            SessionHolder.getInstance().getSession().isFlagged() ? SessionHolder.getInstance().getSession().getTrimmedText() : ""
                    );
                }
                else
                {
                    // When the session is marked as required and no card is stored, no request is
                    // sent; the dialog asks the user to log in and then closes the activity.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which )
                        {
                            finish();
                            dialog.dismiss();
                        }
                    };

                    dialog = DialogHelper.showMessageWithListener( PersonPassActivity.this, "Nenalezeny údaje", "Pro získání patřičných údajů je nutné se přihlásit." , android.R.drawable.ic_dialog_alert, true, listener);

                    dialog.show();
                }

            }
            else
            {
                // When there is no network and no stored card, a connection error dialog is shown
                // and its button closes the activity.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        finish();
                        dialog.dismiss();
                    }
                };

                dialog = DialogHelper.showMessageWithListener( PersonPassActivity.this,
                        getResources().getString( R.string.connection_error ),
                        getResources().getString( R.string.check_connection ),
                        android.R.drawable.ic_dialog_alert, true, listener);

                dialog.show();
            }


        }
    }

    /**
     * The first onStart follows the open call in onCreate, so open runs twice before the first
     * onStop.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        passPersonDao.open();
    }

    /**
     * After this close, any late task callback skips its database writes through the isOpen check.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        passPersonDao.close();
    }


}
