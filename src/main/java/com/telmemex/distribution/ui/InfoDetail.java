/*
 * Loads one information item by the id passed in the starting Intent and shows it as an HTML page
 * above a list of attached files. onCreate shows the refresh view, then either fails at once on an
 * empty id or issues an uncached request; the listener switches to the success view after filling
 * the WebView and file list, or to the failed view on an invalid response or load error. Tapping a
 * file queues a system download into the public "Distribution" folder, but only when its name
 * resolves to a path inside that folder.
 */
package com.telmemex.distribution.ui;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.focus.framework.loader.FocusResponseError;
import com.telmemex.distribution.Constants;
import com.telmemex.distribution.R;
import com.telmemex.distribution.http.Request;
import com.telmemex.distribution.http.ResponseListener;
import com.telmemex.distribution.model.InfoDetailBean;
import com.telmemex.distribution.ui.base.BaseActivity;
import com.telmemex.distribution.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class InfoDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private WebView mWebView;
    private ListView mFileList;
    private String mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_info_detail);
        // Null or empty ids are handled below by going straight to the failed view.
        mId = getIntent().getStringExtra(Constants.EXTRA_INFO_ID);
        setSucceedView(R.id.success_view);
        setRefreshView(R.id.refresh_view);
        setFailedView(R.id.failed_view);
        mWebView = (WebView) findViewById(R.id.web_view);
        ((TextView) findViewById(R.id.title_center)).setText("信息详细页");
        ((TextView) findViewById(R.id.back)).setText("返回");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);

        mFileList = (ListView) findViewById(R.id.file_list);
        // The refresh view shows while the request runs; the listener replaces it with the success
        // or failed view.
        onRefresh();
        if (TextUtils.isEmpty(mId))
            onFailed();
        else
            loadData();
    }

    private void loadData() {

        Request<InfoDetailBean> req = new Request<InfoDetailBean>(this);
        // With cache(false) and an empty loadFromCache, the page is only filled by loadFinish from
        // a fresh response.
        req.url(UrlUtils.getUrlInfoDetail(mId))
                .cache(false)
                .clazz(InfoDetailBean.class)
                .listener(new ResponseListener<InfoDetailBean>() {

                    @Override
                    public void loadFromCache(InfoDetailBean response) {
                    }

                    @Override
                    public void loadFinish(InfoDetailBean response) {
                        // A response that is not valid shows the failed view, as a load error does.
                        if (response.isResponseValid()) {

                            final String mimeType = "text/html";
                            final String encoding = "utf-8";
                            // Title, publish date and content are inserted into the markup
                            // unchanged, so any HTML in them is rendered; the viewport pins the
                            // scale to device width and the img rule keeps pictures within it.
                            String html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"> \n" +
                                    "<html> \n" +
                                    "<head>\n" +
                                    "<meta charset=\"utf-8\">\n" +
                                    "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n" +
                                    "<style type=\"text/css\">\n" +
                                    "img{\n" +
                                    "    max-width:100%;\n" +
                                    "}\n" +
                                    "</style>\n" +
                                    "<title></title>\n" +
                                    "</head>\n" +
                                    "<body>\n" +
                                    "<body bgcolor=\"#ffffff\">\n" +
                                    "<p><span style=\"font-size:20px\"><strong>" + response.getReturnVal().getTitle() + "</strong></span></p>" +
                                    "<p><span style=\"color:rgb(255, 255, 255); font-size:12px\">&nbsp;</span><span style=\"color:rgb(140, 140, 140)\"><span style=\"font-size:12px\">" + response.getReturnVal().getPublishDate() + "</span></span></p>" +
                                    response.getReturnVal().getContent() +
                                    "</body>\n" +
                                    "</body>\n" +
                                    "</html>";

                            // Loading with a base URL lets relative links and image paths in the
                            // content resolve against that host; the empty last argument is the
                            // history URL.
                            mWebView.loadDataWithBaseURL("http://www.distribution.example/",html, mimeType, encoding, "");

                            // The adapter keeps a reference to the response's file list; the item
                            // click listener is only set after a valid response.
                            mFileList.setAdapter(new FilesAdapter(response.getReturnVal().getFiles()));
                            mFileList.setOnItemClickListener(InfoDetail.this);
                            onSucceed();
                        } else {
                            onFailed();
                        }
                    }

                    @Override
                    public void loadError(FocusResponseError.CODE errorCode) {
                        onFailed();
                    }
                }).exec();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back)
            finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItem returns the InfoFile at position i, whose path feeds the download URL and whose
        // name sets the local file name.
        downLoad(((InfoDetailBean.InfoFile) adapterView.getAdapter().getItem(i)).getFilePath(),
                ((InfoDetailBean.InfoFile) adapterView.getAdapter().getItem(i)).getFileName());
    }

    private void downLoad(String path, String fileName) {
        // A null name, or one that resolves outside the folder, returns silently without queueing
        // anything.
        if (fileName == null || !isInsideFolder(Environment.getExternalStoragePublicDirectory("Distribution"), fileName)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The server path is appended to a fixed host prefix as it is, with no encoding.
        Uri uri = Uri.parse("http://files.distribution.example/"+ path);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allowed over Wi-Fi or mobile data, hidden from the downloads app, and notifying both
        // while running and on completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(false);
        // Saves under the same public "Distribution" folder that was checked above, using the
        // checked name.
        request.setDestinationInExternalPublicDir("Distribution", fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }

    /**
     * Tells whether base/name stays inside base after canonical resolution. Example: "a.pdf" gives
     * .../Distribution/a.pdf, which starts with ".../Distribution/" and passes, while "../a.pdf"
     * resolves into the parent folder and fails. The trailing separator stops a sibling such as
     * "Distribution2" from matching the prefix, and an IOException rejects the name.
     */
    private static boolean isInsideFolder(File base, String name) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    class FilesAdapter extends BaseAdapter {

        /**
         * The empty list is replaced by the constructor argument.
         */
        private ArrayList<InfoDetailBean.InfoFile> files = new ArrayList<InfoDetailBean.InfoFile>();

        FilesAdapter(ArrayList<InfoDetailBean.InfoFile> files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views are reused; only a missing one is inflated.
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.item_file, null);
            ((TextView) view.findViewById(R.id.file_name)).setText(Html.fromHtml("<div align=\"left\"><u>" + files.get(i).getFileName() + "</u></div>"));
            return view;
        }
    }
}
