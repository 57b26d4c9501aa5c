/*
 * A Parcelable data holder for one content entry: plain getters and setters over its fields, plus
 * parcel writing and reading so an instance can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same types, or every field read after a mismatch gets the wrong value.
 */
package com.valdevik.therocktriadrs.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Content implements Parcelable {
    private int Id;
    private int resIcon;
    private String path, name, category, type, pathMp3, contentImage, categoryImage, contentTemplate;
    /**
     * Both flags start false and change only through their setters or when read back from a
     * parcel.
     */
    private boolean isplayed, isDownloaded;

    public Content() {
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPathMp3() {
        return pathMp3;
    }

    public void setPathMp3(String pathMp3) {
        this.pathMp3 = pathMp3;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setPlayed(boolean isPlayed) {
        this.isplayed = isPlayed;
    }

    /**
     * Paired with setPlayed; the getter and setter names differ, so search for both when tracing
     * this flag.
     */
    public boolean isIsplayed() {
        return isplayed;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setContentTemplate(String contentTemplate) {
        this.contentTemplate = contentTemplate;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, eight strings, then
     * two bytes. A new field must go into the same position in both methods.
     */
    protected Content(Parcel in) {
        Id = in.readInt();
        resIcon = in.readInt();
        path = in.readString();
        name = in.readString();
        category = in.readString();
        type = in.readString();
        pathMp3 = in.readString();
        contentImage = in.readString();
        categoryImage = in.readString();
        contentTemplate = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 0 or 1.
        isplayed = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(resIcon);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(type);
        dest.writeString(pathMp3);
        dest.writeString(contentImage);
        dest.writeString(categoryImage);
        dest.writeString(contentTemplate);
        dest.writeByte((byte) (isplayed ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));

    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Content from a Parcel; newArray
     * returns an array of the given size with every slot null.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
