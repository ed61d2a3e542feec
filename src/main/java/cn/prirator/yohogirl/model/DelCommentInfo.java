package cn.prirator.yohogirl.model;

/**
 * The answer to deleting a comment: it carries nothing beyond success or failure.
 */
public class DelCommentInfo {

}
