/*
 * A plain cell model for GridviewAdapter. The no-argument constructor gives an empty placeholder,
 * and the other two constructors give a real row, untagged or with tag text.
 */
package io.bluemoon.activity.eachStar;

public class NavGridRow {
    public boolean empty = true;
    public int image;
    public int selectedImage;
    public CharSequence name;
    public boolean isTag;
    public String tagStr;
    public NavGridRow() {

    }

    public NavGridRow(int image, int selectedImage, CharSequence name) {
        empty = false;
        this.image = image;
        this.selectedImage = selectedImage;
        this.name = name;

        isTag = false;
        tagStr = "";
    }

    public NavGridRow(int image, int selectedImage, CharSequence name, boolean isTag, String tagStr) {
        empty = false;
        this.image = image;
        this.selectedImage = selectedImage;
        this.name = name;

        this.isTag = isTag;
        this.tagStr = tagStr;
    }
}
