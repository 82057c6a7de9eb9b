package com.linkedin.android.spyglass.tokenization.interfaces;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

/**
 * Stand-in for LinkedIn Spyglass's QueryTokenReceiver (not served): a small working replacement.
 * Told by a MentionsEditText each time the text at the cursor forms a valid query token; the
 * returned list is not used by this replacement.
 */
public interface QueryTokenReceiver {

    List<String> onQueryReceived(QueryToken queryToken);
}
