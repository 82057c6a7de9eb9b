/*
 * Classifies server reply strings by substring matching: each check returns false for null and
 * true when its marker text appears anywhere in the reply.
 */
package io.bluemoon.helper;

public class RequestDataHelper {

    public static boolean isDevilUser(String result) {
        return (result != null) ? result.contains("devilUser") : false;
    }

    public static boolean isAlreadyReported(String result) {
        // "duplicate" also matches replies such as duplicate_email and duplicate_nickName, so
        // callers that test for those need to check them first or separately.
        return (result != null) ? result.contains("alreadyReported") ||
                result.contains("duplicate") :
                false;
    }

    public static boolean isAlreadyReact(String result) {
        return (result != null) ? result.contains("alreadyReacted") : false;
    }

    public static boolean isTrue(String result) {
        return (result != null) ? result.contains("true") : false;
    }

    public static boolean isSuccess(String result) {
        // "uccess" matches both "success" and "Success", and any reply containing "true" also
        // counts.
        return (result != null) ? result.contains("uccess") || result.contains("true") : false;
    }

    public static boolean isReactDelete(String result) {
        // The marker is matched exactly as spelled, "RectDelete".
        return (result != null) ? result.contains("RectDelete") : false;
    }

    public static boolean isDuplicatedEmail(String result) {
        return (result != null) ? result.contains("duplicate_email") : false;
    }

    public static boolean isDuplicatedNickName(String result) {
        return (result != null) ? result.contains("duplicate_nickName") : false;
    }

    public static boolean isWithdraw(String result) {
        return (result != null) ? result.contains("withdraw") : false;
    }

    public static boolean isFail(String result) {
        // Any reply containing "fail", including "fail_isVaildLastestRevision", passes this check.
        return (result != null) ? result.contains("fail") : false;
    }

    public static boolean isParentDeleted(String result) {
        return (result != null) ? result.contains("parent_deleted") : false;
    }

    public static boolean isNotEnoughItem(String result) {
        return (result != null) ? result.contains("notEnoughItem") : false;
    }

    public static boolean isDeleted(String result) {
        // Also true for "parent_deleted" replies, so order matters when both are tested.
        return (result != null) ? result.contains("deleted") : false;
    }

    public static boolean isFailLastRevision(String result) {
        return (result != null) ? result.contains("fail_isVaildLastestRevision") : false;
    }
}
