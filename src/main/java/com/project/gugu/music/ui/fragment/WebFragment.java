/*
 * Shows a fixed web page in a WebView built in code; the fragmentType argument chooses the URL.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.project.gugu.music.utils.YYConstants;

/** The privacy policy (fragmentType 6) or the FAQ (8) page in a WebView. */
public class WebFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Only 6 selects the privacy policy; any other value, including the 0 that getInt returns
        // for a missing key, loads the FAQ.
        webView.loadUrl(requireArguments().getInt("fragmentType") == 6 ? YYConstants.URL_PRIVACY_POLICY : YYConstants.URL_FAQ);
        return webView;
    }
}
