/*
 * Describes one media track. It is built through Builder and moved between processes as a
 * Parcelable. The Builder takes the id and type up front and the rest optionally, and build()
 * hands the builder to the private constructor, which copies each value. writeToParcel writes the
 * fields in a fixed order that the Parcel constructor reads back in the same order, with
 * customData flattened to its JSON text. The class has no setters, so a built instance keeps its
 * values.
 */
package tv.belsario.screen.api.messages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text, audio or video track of a video. Type codes: 1 text, 2 audio, 3 video (0 unknown);
 * subtype codes 0 to 5 are the text kinds CastMessageConverter maps. Built with its Builder.
 */
public class VideoTrackInfo implements Parcelable {

    private final long id;
    private final int type;
    private String contentId;
    private String contentType;
    private String language;
    private String name;
    private int subtype;
    private JSONObject customData;

    /**
     * Builder setters called after build() do not change this instance. The customData object
     * itself is shared by reference, not copied.
     */
    private VideoTrackInfo(Builder builder) {
        id = builder.id;
        type = builder.type;
        contentId = builder.contentId;
        contentType = builder.contentType;
        language = builder.language;
        name = builder.name;
        subtype = builder.subtype;
        customData = builder.customData;
    }

    /**
     * Reads in the order of writeToParcel. Custom data travels as its string form, null as null.
     */
    private VideoTrackInfo(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        contentId = in.readString();
        contentType = in.readString();
        language = in.readString();
        name = in.readString();
        subtype = in.readInt();
        String custom = in.readString();
        // A string that fails to parse as JSON yields null custom data instead of failing the
        // whole unparcel.
        try {
            customData = custom == null ? null : new JSONObject(custom);
        } catch (JSONException e) {
            customData = null;
        }
    }

    /**
     * Required by Parcelable so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<VideoTrackInfo> CREATOR = new Creator<VideoTrackInfo>() {
        @Override
        public VideoTrackInfo createFromParcel(Parcel in) {
            return new VideoTrackInfo(in);
        }

        @Override
        public VideoTrackInfo[] newArray(int size) {
            return new VideoTrackInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The language tag, e.g. "en" or "pt-BR".
     */
    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public int getSubtype() {
        return subtype;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents flag is reported.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. A new field must be added at the
     * same position in both, or every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeLong(id);
        out.writeInt(type);
        out.writeString(contentId);
        out.writeString(contentType);
        out.writeString(language);
        out.writeString(name);
        out.writeInt(subtype);
        // JSONObject is not Parcelable, so it travels as text. For example, {"a":1} is written as
        // that string and parsed back into an equal object.
        out.writeString(customData == null ? null : customData.toString());
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out contentId, contentType and customData.
        return "VideoTrackInfo [ id = " + id + " type = " + type + " language = " + language + " name = " + name
                + " subtype = " + subtype + " ]";
    }

    /**
     * Takes the two values that are final in the built object, and every setter returns the
     * builder so calls chain. Example: new Builder(7, 1).setLanguage("en").setSubtype(1).build().
     */
    public static class Builder {

        private final long id;
        private final int type;
        private String contentId;
        private String contentType;
        private String language;
        private String name;
        private int subtype;
        private JSONObject customData;

        /**
         * The other fields stay null, and subtype stays 0, until they are set.
         */
        public Builder(long id, int type) {
            this.id = id;
            this.type = type;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Keeps the locale's language tag; a null locale clears the language.
         */
        public Builder setLanguage(Locale locale) {
            // Example: Locale.forLanguageTag("pt-BR") stores "pt-BR", and new Locale("en", "US")
            // stores "en-US".
            this.language = locale == null ? null : locale.toLanguageTag();
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSubtype(int subtype) {
            this.subtype = subtype;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            this.customData = customData;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new instance from the builder's current
         * values.
         */
        public VideoTrackInfo build() {
            return new VideoTrackInfo(this);
        }
    }
}
