/*
 * Subclass of BookInfo that adds no fields, only its own serialVersionUID for serialization.
 */
package cn.zenrevik.tingshuls.model;

public class BookInfoRecord extends BookInfo {
    private static final long serialVersionUID = 1L;
}
