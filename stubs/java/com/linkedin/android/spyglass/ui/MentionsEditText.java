package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LinkedIn Spyglass's MentionsEditText (not served): a small working replacement.
 * - After each edit, a valid query token at the cursor (see WordTokenizer) goes to the
 *   QueryTokenReceiver.
 * - insertMention replaces the query token at the cursor (or, failing that, at the end of the
 *   text) with the mention's primary text, highlighted, followed by a space, and tells the
 *   MentionWatchers.
 * - An edit that touches a mention's text removes the whole mention and tells the watchers;
 *   replacing the whole text (setText) deletes every mention the same way.
 */
public class MentionsEditText extends EditText {

    /**
     * Every mention gets this one fixed text colour and no background, while Spyglass's
     * MentionsEditText takes mention colours, normal and selected, from its MentionSpanConfig.
     */
    private static final int MENTION_COLOR = 0xFF1E6FD9;

    /**
     * Spyglass's MentionWatcher also has onMentionPartiallyDeleted; here a mention is only ever
     * added or deleted whole.
     */
    public interface MentionWatcher {
        void onMentionAdded(Mentionable mention, String text, int start, int end);

        void onMentionDeleted(Mentionable mention, String text, int start, int end);
    }

    private static class MentionSpan extends ForegroundColorSpan {
        final Mentionable mention;
        final String text;

        MentionSpan(Mentionable mention, String text) {
            super(MENTION_COLOR);
            this.mention = mention;
            this.text = text;
        }
    }

    private static class TouchedMention {
        final MentionSpan span;
        final int start;
        final int end;

        TouchedMention(MentionSpan span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }

    private WordTokenizer tokenizer;
    private QueryTokenReceiver queryTokenReceiver;
    private final List<MentionWatcher> mentionWatchers = new ArrayList<MentionWatcher>();
    private final List<TouchedMention> touched = new ArrayList<TouchedMention>();
    private boolean selfEditing;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (selfEditing || !(s instanceof Spanned)) return;
                Spanned sp = (Spanned) s;
                for (MentionSpan span : sp.getSpans(0, sp.length(), MentionSpan.class)) {
                    int ss = sp.getSpanStart(span);
                    int se = sp.getSpanEnd(span);
                    // Any edit that reaches into a mention's text marks the whole mention for
                    // deletion, while Spyglass's MentionsEditText lets a first backspace select a
                    // mention and, depending on the mention's delete style, may keep part of its
                    // text.
                    boolean hit = count > 0 ? (start < se && start + count > ss) : (start > ss && start < se);
                    if (hit) touched.add(new TouchedMention(span, ss, se));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                if (selfEditing) return;
                if (!touched.isEmpty()) {
                    List<TouchedMention> removed = new ArrayList<TouchedMention>(touched);
                    touched.clear();
                    selfEditing = true;
                    for (TouchedMention t : removed) {
                        int ss = e.getSpanStart(t.span);
                        int se = e.getSpanEnd(t.span);
                        if (ss >= 0) {
                            e.removeSpan(t.span);
                            if (se > ss) e.delete(ss, se);
                        }
                    }
                    selfEditing = false;
                    for (TouchedMention t : removed) {
                        for (MentionWatcher w : new ArrayList<MentionWatcher>(mentionWatchers)) {
                            w.onMentionDeleted(t.span.mention, t.span.text, t.start, t.end);
                        }
                    }
                }
                sendQuery(e);
            }
        });
    }

    private void sendQuery(Editable e) {
        if (tokenizer == null || queryTokenReceiver == null) return;
        int cursor = getSelectionEnd();
        if (cursor < 0 || cursor > e.length()) return;
        int start = tokenizer.findTokenStart(e, cursor);
        if (!tokenizer.isValidMention(e, start, cursor)) return;
        if (e.getSpans(start, cursor, MentionSpan.class).length > 0) return;
        String token = e.subSequence(start, cursor).toString();
        char explicit = tokenizer.isExplicitChar(token.charAt(0)) ? token.charAt(0) : 0;
        queryTokenReceiver.onQueryReceived(new QueryToken(token, explicit));
    }

    public void setTokenizer(WordTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }

    public void addMentionWatcher(MentionWatcher watcher) {
        if (!mentionWatchers.contains(watcher)) mentionWatchers.add(watcher);
    }

    public void insertMention(Mentionable mention) {
        Editable e = getEditableText();
        String text = mention.getPrimaryText() == null ? "" : mention.getPrimaryText();
        int len = e.length();
        int cursor = getSelectionEnd();
        if (cursor < 0 || cursor > len) cursor = len;
        int start = cursor;
        int end = cursor;
        if (tokenizer != null) {
            int s = tokenizer.findTokenStart(e, cursor);
            if (tokenizer.isValidMention(e, s, cursor)) {
                start = s;
                end = tokenizer.findTokenEnd(e, cursor);
            } else if (cursor != len) {
                s = tokenizer.findTokenStart(e, len);
                if (tokenizer.isValidMention(e, s, len)) {
                    start = s;
                    end = len;
                }
            }
        }

        selfEditing = true;
        try {
            e.replace(start, end, text);
            int mentionEnd = start + text.length();
            if (e.length() != len - (end - start) + text.length()) {
                // Cut by an input filter (e.g. a length limit): the mention does not fit.
                e.delete(start, Math.min(mentionEnd, e.length()));
                return;
            }
            e.setSpan(new MentionSpan(mention, text), start, mentionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mentionEnd >= e.length() || e.charAt(mentionEnd) != ' ') {
                e.insert(mentionEnd, " ");
            }
            setSelection(Math.min(mentionEnd + 1, e.length()));
        } finally {
            selfEditing = false;
        }
        for (MentionWatcher w : new ArrayList<MentionWatcher>(mentionWatchers)) {
            w.onMentionAdded(mention, text, start, start + text.length());
        }
    }
}
