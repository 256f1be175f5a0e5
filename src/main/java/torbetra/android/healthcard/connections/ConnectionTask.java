package torbetra.android.healthcard.connections;

import android.os.AsyncTask;

import torbetra.android.healthcard.interfaces.IConnectable;
import app.medical.ParseResult;

/**
 * Asynchronous connection task.
 *
 */
public class ConnectionTask extends AsyncTask<String, Void,Boolean> {

    private IConnectable connectableInterface;
    private ParseResult result;

    /**
     * Public constructor.
     * @param connectable callback that runs the connection and receives its result.
     */
    public ConnectionTask(IConnectable connectable)
    {
        this.connectableInterface = connectable;
    }

    /**
     * Background thread method.
     * @return boolean
     *
     */
    @Override
    protected Boolean doInBackground(String... params) {

        try
        {
           // Runs on the background thread; any exception leaves result unchanged and reports
           // false instead of crashing the task.
           result = this.connectableInterface.onConnectionRun(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * After-thread method.
     * @param aBoolean if success boolean is true
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the UI thread; result may be null or stale when aBoolean is false.
        this.connectableInterface.onConnectionComplete(aBoolean, result);
    }
}
