package io.bluemoon.db.dto;

/**
 * An artist's standing in a vote.
 */
public class ArtistVoteDTO {
    public String name;
    public int voteCount;
    public int maxVote;
    public String imageLink;
}
