/*
 * One liking user: index, image URL, name and registration time.
 */
package io.bluemoon.db.dto;

public class LikeUserDTO {
    public int userIndex;
    public String imgUrl;
    public String name;
    public String regDate;
}
