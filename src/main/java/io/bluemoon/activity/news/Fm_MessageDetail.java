package io.bluemoon.activity.news;

/**
 * A post's detail with its comments, opened inside NewsActivity: the hashtag screen's detail.
 */
public class Fm_MessageDetail extends io.bluemoon.activity.hashtag.Fm_MessageDetail {
}
