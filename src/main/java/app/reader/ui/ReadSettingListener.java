/*
 * Adapts each reading-settings control to the article view. The kind fixed at construction picks
 * which JavaScript setter runs in the fragment's WebView, or, for kind 4, which background color
 * is stored and painted. The raw value arrives boxed as a Number, and each case returns Unit.
 */
package app.reader.ui;

import android.webkit.WebView;

import com.sellara.rolly.dto.Color2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReadSettingListener extends Lambda implements Function1 {
    /**
     * Kind 0 is text size, 1 line height, 2 letter spacing, 3 character padding and 4 background
     * color. TextFragment.onReadSettingsClick creates one listener of each kind.
     */
    private final int kind;
    /**
     * Always a TextFragment, which invoke casts on every call.
     */
    private final Object owner;

    @Override
    public final Object invoke(Object value) {
        TextFragment fragment = (TextFragment) this.owner;
        switch (this.kind) {
            case 0: {
                WebView webView = fragment.webView;
                int it = ((Number) value).intValue();
                // The value maps linearly: 10 gives 10 × 0.2 + 3 = 5.0, so the page runs
                // setTextSize(5.0) with the number unquoted.
                String script = new StringBuilder().append("javascript:setTextSize(").append((float) it * 0.2F + 3.0F).append(')').toString();
                webView.loadUrl(script);
                return Unit.INSTANCE;
            }
            case 1: {
                WebView webView = fragment.webView;
                int it = ((Number) value).intValue();
                // A value of 50 becomes 50 × 0.01 + 1 = 1.5, sent as the quoted argument '1.5em'.
                String script = new StringBuilder().append("javascript:setLineHeight('").append((double) it * 0.01D + (double) 1 + "em").append("')").toString();
                webView.loadUrl(script);
                return Unit.INSTANCE;
            }
            case 2: {
                WebView webView = fragment.webView;
                StringBuilder builder = new StringBuilder().append("javascript:setLetterSpacing('");
                int it = ((Number) value).intValue();
                // Zero is sent as 0.01em rather than a zero spacing. Any other value scales by
                // 0.01, so 50 gives '0.5em'.
                if (it != 0) {
                    builder.append((double) it * 0.01D + "em");
                } else {
                    builder.append("0.01em");
                }

                String script = builder.append("')").toString();
                webView.loadUrl(script);
                return Unit.INSTANCE;
            }
            case 3: {
                WebView webView = fragment.webView;
                int it = ((Number) value).intValue();
                // A value of 5 gives setCharPadding(0.5).
                String script = new StringBuilder().append("javascript:setCharPadding(").append((double) it * 0.1D).append(')').toString();
                webView.loadUrl(script);
                return Unit.INSTANCE;
            }
            case 4: {
                int colorValue = ((Number) value).intValue();
                // In night mode the choice is dropped entirely, so bgColor keeps its previous
                // value and nothing is repainted.
                if (!fragment.nightMode) {
                    fragment.bgColor = new Color2(colorValue);
                    fragment.applyBackground(fragment.bgColor);
                }

                return Unit.INSTANCE;
            }
            default:
                throw null;
        }
    }

    public ReadSettingListener(int kind, Object own) {
        // Arity 1 for the Kotlin lambda base, matching Function1.
        super(1);
        this.kind = kind;
        this.owner = own;
    }
}
