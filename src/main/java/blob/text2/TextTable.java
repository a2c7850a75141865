/*
 * Read-only source of display strings. Most getters take no argument. The indexed ones take a
 * position, and getRange and getSpan take two. What each index means and what a missing entry
 * returns is left to implementations.
 */
package blob.text2;

public interface TextTable {

	String getTitle();

	String getLabel(int index);

	String getSubtitle();

	String getHeader();

	String getFooter();

	String getCaption();

	String getNote();

	String getSummary();

	String getRange(int first, int second);

	String getShortLabel(int index);

	String getDescription();

	String getSortKey();

	String getCategory();

	String getOwner();

	String getSource();

	String getAlias();

	String getGroup();

	String getFilter();

	String getBrief();

	String getBrandName();

	String getColor();

	String getCodeName();

	String getDetail();

	String getExtra();

	String getFallback();

	String getKeyword();

	String getIndexedTag(int index);

	String getIndexedNote(int index);

	String getLocale();

	String getMarker();

	String getPrefix();

	String getPrefixAt(int index);

	String getSuffix();

	String getSpan(int first, int second);

	String getEntry(int index);

	String getVersion();

	String getRevision();

	String getEntryAt(int index);

	String getLink();

	String getTag();
}
