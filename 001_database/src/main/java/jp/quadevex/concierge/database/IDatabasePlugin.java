/*
 * Declares a database back end that names itself, exposes settings keyed by string, each with a
 * type byte and a description, and hands out an adapter per collection.
 */
package jp.quadevex.concierge.database;

import java.util.ArrayList;

/**
 * <b>データベースプラグインのインタフェース</b><br>
 */
public interface IDatabasePlugin {

	/** 文字列のプロパティ */
	Byte PROP_TYPE_STRING = 0;
	/** パスのプロパティ */
	Byte PROP_TYPE_PATH = 1;

	String getDatabaseName();

	ArrayList<String> getProperties();

	String getProperty(String property);

	void setProperty(String property, String value);

	Byte getPropertyType(String property);

	String getPropertyDescription(String property);

	/**
	 * @param collection コレクション名
	 * @return そのコレクションのアダプタ
	 */
	IDatabaseAdapter getInstance(String collection);
}
