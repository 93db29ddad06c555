package stringres;

import com.priravik.priravik.R;

/** Strings of the text address search, pointing at R. */
public final class StringIds {
    public static int startAddressHint = R.string.text_search_start_hint;
    public static int endAddressHint = R.string.text_search_end_hint;
    public static int voiceSearchPrompt = R.string.text_search_voice_prompt;
    public static int voiceSearchError = R.string.text_search_voice_error;

    private StringIds() {
    }
}
