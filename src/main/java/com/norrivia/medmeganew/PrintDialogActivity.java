/*
 * Downloads the PDF at the launching intent's data URL on an AsyncTask and keeps the whole
 * response in memory. It then hands the bytes to the system PrintManager through an adapter that
 * writes them unchanged. The title extra is read once in onCreate and is used both as the print
 * job name and in the document info. A failed download shows a toast and finishes the activity at
 * once. A successful one finishes when the print framework calls the adapter's onFinish.
 */
package com.norrivia.medmeganew;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//Intent'teki PDF'i indirip Android'in yazdirma servisine verir; servis isini bitirince kapanir.
public class PrintDialogActivity extends Activity {
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        new PdfDownloadAsyncTask().execute(getIntent().getData().toString());
    }

    private class PdfDownloadAsyncTask extends AsyncTask<String, Void, byte[]> {
        /**
         * Written on the worker thread only when the download fails, and read in onPostExecute,
         * which AsyncTask runs on the main thread after doInBackground returns.
         */
        private String error;

        @Override
        protected byte[] doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try {
                    // For an error status such as 500 this throws IOException, so server errors
                    // take the same path as network failures.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // read returns how many bytes arrived, possibly fewer than 8192, and -1 at end
                    // of stream; only those n bytes are copied.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        pdf.write(buffer, 0, n);
                    }
                    return pdf.toByteArray();
                } finally {
                    // Runs on success and on a read failure alike, before the catch below sees the
                    // exception.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // toString keeps the exception's class name along with its message, so the toast
                // shows what kind of failure it was.
                error = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] pdf) {
            // null comes only from the catch in doInBackground, so error has been set by then.
            if (pdf == null) {
                Toast.makeText(PrintDialogActivity.this, "Makbuz indirilemedi: " + error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            // Null attributes leave paper size and the other settings to the print dialog.
            printManager.print(title, new PdfPrintDocumentAdapter(pdf), null);
        }
    }

    private class PdfPrintDocumentAdapter extends PrintDocumentAdapter {
        private final byte[] pdf;

        PdfPrintDocumentAdapter(byte[] pdf) {
            this.pdf = pdf;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            // No page count is given, and true reports the layout as changed on every call; the
            // bytes written do not depend on the attributes anyway.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder(title)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            try {
                FileOutputStream out = new FileOutputStream(destination.getFileDescriptor());
                // The whole PDF is written whatever pages were asked for, which is why ALL_PAGES
                // is reported back.
                out.write(pdf);
                out.close();
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
            }
        }

        @Override
        public void onFinish() {
            // Closes the activity once the print framework is done with the document; without this
            // the activity would stay open after printing.
            finish();
        }
    }
}
