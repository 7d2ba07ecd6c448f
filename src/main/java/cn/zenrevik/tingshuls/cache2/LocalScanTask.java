/*
 * Walks the chosen storage folders and turns every folder holding .aac, .mp3 or .wma files into a
 * local book whose tracks are those files. run clears the manager's shared book list and chapter
 * map under its lock, scans each allowed directory depth-first through scanFolder, and reports
 * true or false to the listener through the manager's postResult. The manager's scanCancelled flag
 * is polled before every folder, so setting it stops the walk between folders, not in the middle
 * of one. Only a complete successful walk notifies observers and persists the result.
 */
package cn.zenrevik.tingshuls.cache2;

import android.os.Environment;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.SortableFile;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.sort.ChapterNameComparator;
import cn.zenrevik.tingshuls.util.MarketUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class LocalScanTask implements Runnable {
    /**
     * May be null; reportFailure then tells nobody.
     */
    private ResultListener callback;
    /**
     * Entries are read as SortableFile, and only directory entries whose name passes
     * isAllowedFolder are scanned.
     */
    private List folders;
    final LocalDataManager owner;

    public LocalScanTask(LocalDataManager localDataManager, ResultListener resultListener, List list) {
        this.owner = localDataManager;
        this.callback = resultListener;
        this.folders = list;
    }

    private void reportFailure() {
        if (this.callback != null) {
            this.owner.postResult(this.callback, Boolean.valueOf(false));
        }
    }

    // Collects the audio files of this folder as one local book, then recurses into subfolders.
    private boolean scanFolder(File file) {
        // A cancelled scan aborts the whole walk; false travels back up through every recursion
        // level.
        if (this.owner.scanCancelled) {
            return false;
        }
        // Null for the app's cache folder and empty when nothing matches; either way no book is
        // made, but the folder's subfolders are still walked.
        List listAudioFiles = listAudioFiles(file);
        if (listAudioFiles != null && listAudioFiles.size() > 0) {
            BookInfo book = new BookInfo();
            String folderName = file.getPath();
            // The title is the last path segment, e.g. /sdcard/Music/Novel gives Novel.
            book.title = folderName.substring(folderName.lastIndexOf("/") + 1);
            // The id is always zero or negative, even for a hash of Integer.MIN_VALUE, whose
            // negation overflows back to itself; the same path yields the same id on every scan.
            book.tableId = -Math.abs(folderName.hashCode());
            book.tag = folderName;
            book.artist = "本地资源";
            book.type = 3;
            List audioFiles = new ArrayList();
            Iterator it = listAudioFiles.iterator();
            while (it.hasNext()) {
                File file3 = (File) it.next();
                String name = file3.getPath();
                // The track name is the file name alone, so rid depends only on it and not on the
                // folder.
                String substring = name.substring(name.lastIndexOf("/") + 1);
                TrackInfo track = new TrackInfo();
                track.artist = "本地资源";
                track.rid = -Math.abs(substring.hashCode());
                // trackId ties each track back to its book's id, the same key used in
                // chaptersByBook.
                track.trackId = book.tableId;
                track.loadStatus = 2;
                track.name = substring;
                track.resultPath = name;
                audioFiles.add(track);
            }
            // count covers the matching files of this folder only, not those of its subfolders.
            book.count = audioFiles.size();
            Collections.sort(audioFiles, ChapterNameComparator.getInstance());
            // Tracks are sorted before being stored under the book id, under the manager's lock
            // that its readers on other threads hold too.
            synchronized (this.owner) {
            this.owner.chaptersByBook.put(book.tableId, audioFiles);
            this.owner.localBooks.add(book);
            }
        }
        // A parent's book is stored before its children's, so localBooks follows depth-first
        // pre-order.
        for (File file2 : listSubfolders(file)) {
            if (!scanFolder(file2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matching is case-sensitive and may hit anywhere in the name, so a folder named mycache is
     * rejected as well.
     */
    private boolean isAllowedFolder(String str) {
        return (str.contains("towords") || str.contains("cache")) ? false : true;
    }

    // Returns null for the app's own cache folder so it is never listed.
    private List listAudioFiles(File file) {
        List arrayList = new ArrayList();
        if (file.getAbsolutePath().endsWith(MarketUtils.getStringById(R.string.change_path_cache_last) + "/cache")) {
            return null;
        }
        if (file != null) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (file2.isFile()) {
                        // The extension test lowercases with the default locale, so Track.MP3
                        // matches; other audio types are ignored.
                        String file2tring = file2.toString().toLowerCase(Locale.getDefault());
                        if (file2tring.endsWith(".aac") || file2tring.endsWith(".mp3") || file2tring.endsWith(".wma")) {
                            arrayList.add(file2);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Hidden dot folders, and lost.dir, android and dcim in any letter case, are skipped;
     * downloaded_rom is skipped only in exact lowercase. A null or unreadable folder yields an
     * empty list.
     */
    private List<File> listSubfolders(File file) {
        List arrayList = new ArrayList();
        if (file != null) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (file2.isDirectory()) {
                        if (!file2.getName().toLowerCase(this.owner.locale).startsWith(".")) {
                            if (!file2.getName().toLowerCase(this.owner.locale).equals("lost.dir")) {
                                if (!file2.getName().toLowerCase(this.owner.locale).equals("android")) {
                                    if (!file2.getName().toLowerCase(this.owner.locale).equals("dcim")) {
                                        if (!file2.getName().equals("downloaded_rom")) {
                                            arrayList.add(file2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    @Override
    public void run() {
        // The reset happens under the lock so readers never see a half-cleared state; a cancelled
        // or failed scan keeps only the folders added before it stopped.
        synchronized (this.owner) {
        this.owner.chaptersByBook.clear();
        this.owner.localBooks = new ArrayList();
        }
        try {
            // Storage must be mounted; otherwise false is reported without scanning.
            if (Environment.getExternalStorageState().equals("mounted")) {
                for (int i = 0; i < this.folders.size(); i++) {
                    if (((SortableFile) this.folders.get(i)).isDirectory && isAllowedFolder(((SortableFile) this.folders.get(i)).name)) {
                        if (this.owner.scanCancelled) {
                            reportFailure();
                            return;
                        }
                        File file = ((SortableFile) this.folders.get(i)).file;
                        // Entries without a File are skipped and do not count as a failure.
                        if (file != null) {
                            if (!scanFolder(file)) {
                                reportFailure();
                                return;
                            }
                        } else {
                            continue;
                        }
                    }
                }
                // The listener hears of success before observers are notified and before
                // persistLocalData runs.
                this.owner.postResult(this.callback, Boolean.valueOf(true));
                this.owner.notifyObservers();
                this.owner.persistLocalData();
                return;
            }
            this.owner.postResult(this.callback, Boolean.valueOf(false));
        } catch (Exception e) {
            this.owner.postResult(this.callback, Boolean.valueOf(false));
        }
    }
}
