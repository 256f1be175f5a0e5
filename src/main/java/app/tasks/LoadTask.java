/*
 * Runs XmlSource.load on a background thread with the given paths, then hands the outcome to
 * deliver on the main thread. result is only assigned when load succeeds, so after an exception
 * deliver receives false and a null result.
 */
package app.tasks;

import android.os.AsyncTask;

import app.contract.XmlSource;
import app.medical.ParseResult;

public class LoadTask extends AsyncTask<String, Void, Boolean> {
    private ParseResult result;
    private final XmlSource repository;

    public LoadTask(XmlSource repository) {
        this.repository = repository;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        try {
            result = repository.load(paths);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        repository.deliver(success, result);
    }
}
