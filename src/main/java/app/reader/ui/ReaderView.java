/*
 * Contract the fragment drives its content view through: text colour, night mode, clearing old
 * content before a new article is bound, and receiving selected text, which may be null.
 */
package app.reader.ui;

import com.sellara.rolly.dto.Color2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReaderView {
    void setTextColor(@NotNull Color2 color);

    void setNightMode(boolean nightMode);

    void clearContent();

    void onTextSelected(@Nullable String selectedText);
}
