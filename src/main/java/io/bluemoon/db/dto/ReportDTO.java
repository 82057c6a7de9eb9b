/*
 * Describes one report: who reports what, with the target kind and the reason as int codes. The
 * enums give those codes as value, numbered from 1; each reason also names string resources for
 * its label and its explanation.
 */
package io.bluemoon.db.dto;

import com.daltator.fandomMainLibrary.R;

/**
 * A report (or its withdrawal) sent to the server.
 */
public class ReportDTO {
    public int artistID;
    public int reportTarget;
    public int reportType;
    public long targetID;
    public long targetUserID;
    public long reportUserID;
    public String reportUserUUID;

    /** What is reported. */
    public enum ReportTarget {
        /**
         * value is the code; ordinal() starts at 0, so use value, not ordinal(), wherever the code
         * is needed.
         */
        COMMENT(1), IMAGE_COMMENT(2), SUPPORT_COMMENT(3), TALK_COMMENT(4);
        public final int value;

        ReportTarget(int value) {
            this.value = value;
        }
    }

    /** Why it is reported, with the reason's text and explanation. */
    public enum ReportType {
        IMAGE_WITHOUT_STAR(1, R.string.reportImageWithoutStar, R.string.reportImageWithoutStarDesc),
        IMAGE_EROTIC(2, R.string.reportImageErotic, R.string.reportImageEroticDesc),
        IMAGE_DUPLICATE(3, R.string.reportImageDuplicate, R.string.reportImageDuplicateDesc),
        COMMON_INTELLECTUAL_PROPERTY(4, R.string.reportIntellectualProperty, R.string.reportIntellectualPropertyDesc),
        COMMON_ETC(5, R.string.reportEtc, R.string.reportEtcDesc),
        COMMON_REPORT(6, R.string.report, R.string.reportDesc);

        public final int value;
        private final int textID;
        private final int subTextID;

        ReportType(int value, int textID, int subTextID) {
            this.value = value;
            this.textID = textID;
            this.subTextID = subTextID;
        }

        /**
         * Both getters return resource ids, to be resolved with a Context, for example
         * getString(getTextID()).
         */
        public int getTextID() {
            return textID;
        }

        public int getSubTextID() {
            return subTextID;
        }
    }
}
