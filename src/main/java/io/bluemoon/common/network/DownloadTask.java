/*
 * Downloads one url into a given file on an AsyncTask and can show a progress dialog. onPreExecute
 * takes a partial wake lock and shows the dialog. doInBackground streams the body to the file and
 * publishes a percentage. onPostExecute or onCancelled then releases the lock and closes the
 * dialog. doInBackground returns null on success and an error message otherwise. onPostExecute
 * turns that into onSuccess or onError on the listener, which must be set before the task finishes
 * for it to be told anything.
 */
package io.bluemoon.common.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 파일 다운로드 네트워크
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;
    File outputFile;
    DownloadListener downloadListener;
    private boolean isCancel;
    private int strId;

    /**
     * A strId of 0 falls back to the generic loading text; isCancel decides whether the progress
     * dialog is shown at all.
     */
    public DownloadTask(Context context, File outputFile, int strId, boolean isCancel) {
        this.context = context;
        this.outputFile = outputFile;
        this.isCancel = isCancel;
        if (strId != 0) {
            this.strId = strId;
        } else {
            this.strId = R.string.loading;
        }
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // 연결 에러가 있는지 체크
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status becomes the error message, for example "Server returned HTTP
                // 404 Not Found", and the output file is never opened.
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }

            int fileLength = connection.getContentLength();

            // 로컬 파일에 쓰기 위해서 파일을 다운로드할 InputStream 변수
            input = connection.getInputStream();
            output = new FileOutputStream(outputFile);

            // 다운로드할 파일 4096bytes 씩 출력파일에 쓰기
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // 다운로드를 취소하면 주어진 URL의 다운로드를 멈춘다.
                if (isCancelled()) {
                    // A cancel is noticed at the next buffer; the listener is not told, because a
                    // cancelled task gets onCancelled instead of onPostExecute.
                    input.close();
                    return null;
                }

                total += count;
                // getContentLength is -1 when the length is unknown, and then no progress is
                // published. Because total is a long, total * 100 cannot overflow: with 8192 bytes
                // in all, 4096 bytes read gives 4096 * 100 / 8192 = 50.
                if (fileLength > 0) {
                    publishProgress((int) (total * 100 / fileLength));
                }

                output.write(data, 0, count);
            }

        } catch (Exception e) {
            // Exception 발생시 String 으로 리턴값 전달
            return e.toString();
        } finally {
            try {
                // These closes run on every exit, including the cancel and exception returns
                // above.
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running for the download while the screen is off. It
        // is released in onPostExecute or onCancelled.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

        mWakeLock.acquire();

        try {
            if (isCancel) {
                mProgressDialog = DialogUtil.getInstance().getProgressBarDialog(context, strId);
                mProgressDialog.show();
            }
        } catch (Throwable t) {
            System.out.println("다운로드 에러 : " + t);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        try {
            if (mProgressDialog != null) {
                // 퍼센트를 나타내기 위한 값 설정
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(progress[0]);
            }
        } catch (Throwable t) {

        }
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable t) {
        }

        // A non-null result is a failure message; null means the whole body was written to the
        // file.
        if (result != null) {
            if (downloadListener != null) {
                downloadListener.onError(result);
            }
        } else {
            if (downloadListener != null) {
                downloadListener.onSuccess(outputFile);
            }
        }
    }

    @Override
    protected void onCancelled(String result) {
        // Only the lock and dialog are released on cancel; no listener method is called.
        mWakeLock.release();
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface DownloadListener {
        void onSuccess(File outPutFile);

        void onError(String msg);
    }

}
