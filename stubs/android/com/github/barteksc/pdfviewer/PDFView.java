package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF view (a renderer, not rebuilt; the library is not served): it reads the
 * file off the main thread, counts its page objects, reports the count to the load listener on
 * the main thread and shows the file's name and page count on a plain page.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String shown = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        paint.setTextSize(32);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Counts the page objects of a PDF document's text. */
    static int countPages(byte[] document) {
        Matcher matcher = PAGE.matcher(new String(document, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        canvas.drawRect(24, 24, getWidth() - 24, getHeight() - 24, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(shown, 48, 96, paint);
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * The flag is ignored here. In the library it turns swiping between pages on or off.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public void load() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int pages = 0;
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] document = new byte[(int) file.length()];
                        int read = 0;
                        while (read < document.length) {
                            int n = in.read(document, read, document.length - read);
                            if (n < 0) {
                                break;
                            }
                            read += n;
                        }
                        pages = countPages(document);
                    } catch (IOException e) {
                        Log.e("PDFView", "load " + file, e);
                    }
                    // In this stub a file that cannot be read is still reported as loaded, with 0
                    // pages. The library reports a load error to its onError listener instead and
                    // does not call onLoad.
                    final int nbPages = pages;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            shown = file.getName() + " - " + nbPages + " page(s)";
                            invalidate();
                            if (onLoadCompleteListener != null) {
                                onLoadCompleteListener.loadComplete(nbPages);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
