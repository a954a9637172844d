// Plain stand-in for the Cast receiver framework (the TV's host), written for this project from its callers.
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Describes one text, audio or video track, filled in through Builder; build hands back the
 * instance the builder wrote into.
 */
public class MediaTrack {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;

    public static final int SUBTYPE_UNKNOWN = -1;
    public static final int SUBTYPE_NONE = 0;
    public static final int SUBTYPE_SUBTITLES = 1;
    public static final int SUBTYPE_CAPTIONS = 2;
    public static final int SUBTYPE_DESCRIPTIONS = 3;
    public static final int SUBTYPE_CHAPTERS = 4;
    public static final int SUBTYPE_METADATA = 5;

    private final long id;
    private final int type;
    private String contentId;
    private String contentType;
    private String language;
    private String name;
    private int subtype = SUBTYPE_NONE;
    private JSONObject customData;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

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

    /** The language tag, e.g. "en-US". */
    public String getLanguage() {
        return language;
    }

    /** The locale of the language tag, or null when the track has none. */
    public Locale getLanguageLocale() {
        return language == null || language.isEmpty() ? null : Locale.forLanguageTag(language);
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
    public String toString() {
        return "MediaTrack{" + id + ", type " + type + ", " + language + ", " + name + "}";
    }

    public static class Builder {
        private final MediaTrack track;

        /** As the Cast library documents, a type other than text, audio or video is refused. */
        public Builder(long id, int type) {
            if (type < TYPE_TEXT || type > TYPE_VIDEO) {
                throw new IllegalArgumentException("invalid track type " + type);
            }
            track = new MediaTrack(id, type);
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            track.contentType = contentType;
            return this;
        }

        public Builder setLanguage(String language) {
            track.language = language;
            return this;
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        /**
         * In this stub any subtype is kept on any track type; the Cast library's builder refuses a
         * subtype out of range, or one other than none on a non-text track.
         */
        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            track.customData = customData;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
