package cn.zenrevik.stub.catalog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data for the catalog server: categories, books and chapters read from
 * stubs/server/data/catalog.txt (made up; format in the file's head). The path can be set with the
 * system property stub.data.
 */
final class CatalogData {
    static final class Category {
        int id, parentId, type;
        String name, img;
    }

    static final class Book {
        int id, catId, lisCount, order, isNew, state;
        String name, artist, img, create, summary;
        final List<Chapter> chapters = new ArrayList<Chapter>();
    }

    static final class Chapter {
        int id, duration;
        String name, file;
        Book book;
    }

    final Map<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
    final Map<Integer, Book> books = new LinkedHashMap<Integer, Book>();
    final Map<Integer, Chapter> chapters = new LinkedHashMap<Integer, Chapter>();
    final Map<String, String> regions = new LinkedHashMap<String, String>();

    static CatalogData load() throws IOException {
        String path = System.getProperty("stub.data", "stubs/server/data") + "/catalog.txt";
        CatalogData data = new CatalogData();
        Book book = null;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
            case "R":
                data.regions.put(f[1], f[2]);
                break;
            case "C":
                Category c = new Category();
                c.id = Integer.parseInt(f[1]);
                c.parentId = Integer.parseInt(f[2]);
                c.type = Integer.parseInt(f[3]);
                c.name = f[4];
                c.img = f[5];
                data.categories.put(c.id, c);
                break;
            case "B":
                book = new Book();
                book.id = Integer.parseInt(f[1]);
                book.catId = Integer.parseInt(f[2]);
                book.name = f[3];
                book.artist = f[4];
                book.img = f[5];
                book.lisCount = Integer.parseInt(f[6]);
                book.order = Integer.parseInt(f[7]);
                book.isNew = Integer.parseInt(f[8]);
                book.state = Integer.parseInt(f[9]);
                book.create = f[10];
                book.summary = f[11];
                data.books.put(book.id, book);
                break;
            case "K":
                Chapter k = new Chapter();
                k.id = Integer.parseInt(f[1]);
                k.name = f[2];
                k.duration = Integer.parseInt(f[3]);
                k.file = f[4];
                k.book = book;
                book.chapters.add(k);
                data.chapters.put(k.id, k);
                break;
            default:
                throw new IOException("bad line in " + path + ": " + line);
            }
        }
        return data;
    }

    /** True when the category is catId or lies below it. */
    boolean isUnder(int categoryId, int catId) {
        for (Category c = categories.get(categoryId); c != null; c = categories.get(c.parentId)) {
            if (c.id == catId) {
                return true;
            }
        }
        return false;
    }

    List<Book> booksUnder(int catId) {
        List<Book> result = new ArrayList<Book>();
        for (Book b : books.values()) {
            if (isUnder(b.catId, catId)) {
                result.add(b);
            }
        }
        return result;
    }

    String regionOf(String ip) {
        for (Map.Entry<String, String> e : regions.entrySet()) {
            if (ip.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return "";
    }
}
