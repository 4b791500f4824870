/*
 * Contract for controlling a text input field: attach the handler and layout objects, set text,
 * input type and modes in one configure call, then adjust limit, selection, text and visibility.
 */
package unnamed;

import com.unity3d.player.P0;
import com.unity3d.player.u0;

public interface TextInputHandler {

    void attach(P0 handler);

    void attachLayout(u0 layout);

    void configure(String text, int type, boolean multiLine, boolean passwordMode, boolean hideInput,
            boolean selectAllOnFocus, String hint, int keyboardType, boolean readOnly, boolean singleLineMode);

    boolean isConsumeOutsideTouchesEnabled();

    void setCharacterLimit(int limit);

    void setHideInputField(boolean hide);

    void setSelection(int start, int end);

    void setText(String text);

    void show();

    void hide();
}
