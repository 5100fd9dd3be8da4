package com.braronex.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

//Setups up fonts used by app from assets directory

public class FontsUtil {
    /**
     * These constants are used directly as array positions, so they must match the order of
     * m_fontPath.
     */
    public static final int titillium_regular = 0; //index to titillium_regular in www/fonts folder
    public static final int titillium_light = 1; //index to titillium_light in www/fonts folder
    private Typeface[] m_fonts; //collection of fonts used by app

    //defines path to font resources. Add (index, path) for each new font added
    private static final String[] m_fontPath = {
        "www/fonts/titillium-regular.ttf", //0
        "www/fonts/titillium-light.ttf" //1
    };

    /**
     * There is no bounds check. An index outside 0 to m_fontPath.length - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Typeface getTypeface (int idx) {
        return m_fonts[idx];
    }

    //load specified fonts
    //Context is needed since we are dealing with assets
    public FontsUtil (Context context) {
        // Every font is loaded up front, with one asset read per path.
        m_fonts = new Typeface[m_fontPath.length];
        loadFonts(context);
    }

    //load specified fonts in "m_fontPath" into the "m_fonts"
    //Context is needed since we are dealing with assets
    private void loadFonts (Context context) {
        for (int i = 0 ; i < m_fontPath.length; i++)
            m_fonts[i] = Typeface.createFromAsset(context.getAssets(), m_fontPath[i]);
    }

    //sets the typeface of the provided fontIndex on all TextViews within the view
    public void setTypeface(View view, int fontIndex) {
        // Walks the whole subtree. Views that are neither a ViewGroup nor a TextView are left
        // unchanged. Subclasses of TextView, such as Button, are restyled too.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childViewCount = viewGroup.getChildCount();

            for (int i = 0; i < childViewCount; i++) {
                View childView = viewGroup.getChildAt(i);
                setTypeface(childView, fontIndex);
            }
        } else if (view instanceof TextView) {
            Typeface defaultFace = getTypeface(fontIndex);
            TextView currentTextView = (TextView) view;
            currentTextView.setTypeface(defaultFace);
        }
    }
}
