/*
 * Post reaction kinds with numeric codes: like is 1, share is 2.
 */
package io.bluemoon.db.dto;

/**
 * Reactions to a post.
 */
public class ReactionDTO {
    public enum ReactionType {
        POST_LIKE(1), POST_SHARE(2);
        public final int value;

        ReactionType(int value) {
            this.value = value;
        }
    }
}
