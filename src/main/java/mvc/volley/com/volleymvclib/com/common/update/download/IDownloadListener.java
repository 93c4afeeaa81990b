/*
 * Callback contract for download progress, completion and failure.
 */
package mvc.volley.com.volleymvclib.com.common.update.download;

public interface IDownloadListener {

    public void onProgress(long progress);
    
    public void onComplete();
    
    public void onError();
}
