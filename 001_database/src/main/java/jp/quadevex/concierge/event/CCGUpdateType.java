/*
 * Three kinds of change: adding, deleting and updating documents.
 */
package jp.quadevex.concierge.event;

/**
 * <b>更新の種類</b><br>
 */
public enum CCGUpdateType {
	ADD_DOCUMENT, DEL_DOCUMENT, UPD_DOCUMENT
}
