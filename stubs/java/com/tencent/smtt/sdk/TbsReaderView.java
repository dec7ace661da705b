// Stand-in for the Tencent X5 document reader, which can't be had here: it renders no document; it
// shows, as text, which file it was asked to open.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** The document types this reader takes. */
    private static final List<String> TYPES = Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub");

    private final ReaderCallback callback;
    private final TextView text;
    private String openedPath;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether a document of this type (file extension) can be opened. */
    public boolean preOpen(String fileType, boolean unused) {
        return fileType != null && TYPES.contains(fileType.toLowerCase(Locale.ROOT));
    }

    /** Shows the name and path of the file in "filePath". */
    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString("filePath");
        openedPath = path;
        if (path == null) {
            text.setText("没有要打开的文件");
            return;
        }
        File file = new File(path);
        text.setText("文件: " + file.getName() + "\n" + path + (file.isFile() ? "" : "\n(文件不存在)"));
    }

    /** The path last given to openFile, or null. */
    public String getOpenedPath() {
        return openedPath;
    }

    /** Closes the document shown. */
    public void onStop() {
        openedPath = null;
        text.setText("");
    }
}
