/*
 * Single-method callback taking a CCGUpdateEvent, so a lambda can implement it.
 */
package jp.quadevex.concierge.event;

/**
 * <b>更新を受け取るリスナ</b><br>
 */
public interface ICCGUpdateListener {

	void updated(CCGUpdateEvent event);
}
