/*
 * Buffers telemetry events in memory, writes them to JSON files in a .telemetry folder under
 * baseDir, compacts and prunes those files, and uploads them as a zip. track appends to a shared
 * list under that list's own lock. flush snapshots and clears the list into
 * telem-<millis>-<count>.json, then trimStorage zips older JSON files once pending counts pass
 * 1500 and deletes zips beyond 100000 events. buildPayload merges memory and file events up to
 * 100, and uploadPending sends a state file and an archive.
 */
package org.dranevik.mixingstation.telemetry;

import blob.async.DeferredCall;
import blob.presets7.SortComparator;
import blob.common.SharedRunnable;
import blob.concurrent.ThreadPools;
import blob.encoding.JsonEncoder;
import blob.errors.InvalidNameException;
import blob.filters.JsonFileFilter;
import blob.filters.UploadFileFilter;
import blob.filters.ZipFileFilter;
import blob.io.FileUtils;
import blob.json.JsonBinder;
import blob.json.JsonFileParser;
import blob.json.JsonFormatException;
import blob.annotations2.FieldBinding;
import blob.net.ClientException;
import blob.net.TelemetryClient;
import blob.select.MappedFileSelector;
import blob.upload.UploadSelector;
import blob.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Telemetry implements TelemetrySink {
    /**
     * Raw list guarded by synchronizing on itself. Every clear puts back an eventsCleaned marker,
     * so the list holds at least one event right afterwards.
     */
    public final ArrayList events = new ArrayList();
    public String baseDir;
    /**
     * Created lazily by getInstance; being public, it can also be assigned directly.
     */
    public static Telemetry instance;

    public Telemetry() {
        events.add(new TelemetryEvent(
                "telemetry",
                "created"
        ));
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized TelemetrySink getInstance() {
        if (instance == null) {
            instance = new Telemetry();
        }

        return instance;
    }

    @Override
    public final void track(TelemetryEvent event) {
        // The thread name is added before locking, so it records the caller's thread rather than
        // any worker's.
        event.addData(
                "thread",
                Thread.currentThread().getName()
        );

        synchronized (events) {
            events.add(event);
            // Because this is an equality check, the thread starts only at the moment the list
            // reaches 501 entries. Further adds do not start another until the list has been
            // cleared and has refilled to 501.
            if (events.size() == 501) {
                new Thread(new SharedRunnable(9, this)).start();
            }
        }
    }

    @Override
    public final void trackError(String context, String error, String originalError, String detailedError) {
        // Runs on the shared executor. Note the argument order passed: error before context.
        ThreadPools.instance.executor.execute(new DeferredCall(
                this,
                error,
                context,
                originalError,
                detailedError,
                2
        ));
    }

    /**
     * Deletes both zipped and plain JSON files whose names parse; names that do not parse were
     * already deleted during listing.
     */
    public final void deleteSentFiles() {
        for (TelemetryFile telemetryFile : (ArrayList<TelemetryFile>) listTelemetryFiles(new ZipFileFilter())) {
            telemetryFile.file.delete();
        }

        for (TelemetryFile telemetryFile : (ArrayList<TelemetryFile>) listTelemetryFiles(new JsonFileFilter())) {
            telemetryFile.file.delete();
        }
    }

    public final void trimStorage() {
        File file;
        String message;

        boolean overflow = false;
        // SortComparator(1) sets the order, and the file left at index 0 after sorting is the one
        // kept out of the archive.
        ArrayList unsentFiles = listTelemetryFiles(new JsonFileFilter());
        Collections.sort(
                unsentFiles,
                new SortComparator(1)
        );

        int sum = 0;
        // For example, counts 800, 600 and 400 reach 1800 at the third file, which sets overflow
        // because it exceeds 1500.
        for (TelemetryFile telemetryFile : (ArrayList<TelemetryFile>) unsentFiles) {
            sum += telemetryFile.eventCount;
            if (sum > 1500) {
                overflow = true;
            }
        }

        // Too many pending events: pack every file except the first one into a single archive
        if (overflow && unsentFiles.size() > 1) {
            // With those counts, files two and three are packed and count becomes 1000. The
            // archive is named telem-<millis>-1000.zip, so its name parses back to 1000 events.
            HashMap toCompress = new HashMap();
            int count = 0;
            for (int i = 1; i < unsentFiles.size(); ++i) {
                TelemetryFile telemetryFile = (TelemetryFile) unsentFiles.get(i);
                count += telemetryFile.eventCount;
                file = telemetryFile.file;
                toCompress.put(
                        file.
                                getName(),
                        file
                );
            }

            try {
                File dir = getTelemetryDir();
                String zipName = "telem-" + System.currentTimeMillis() + "-" + count + ".zip";
                File zipFile = new File(
                        dir,
                        zipName
                );

                // The originals are deleted only after zipDirectory returns normally. On an
                // IOException they stay in place and an error event is tracked.
                try (FileOutputStream fos = new FileOutputStream(zipFile)) {
                    ZipUtils.zipDirectory(
                            dir,
                            fos,
                            null,
                            new MappedFileSelector(
                                    12,
                                    toCompress
                            )
                    );
                    for (File f : (Collection<File>) toCompress.values()) {
                        f.delete();
                    }
                }
            } catch (IOException e) {
                message = "Overflow 1: " + e.getMessage();
                TelemetryEvent errorEvent = new TelemetryEvent(
                        "telemetry",
                        "error"
                );
                errorEvent.addData(
                        "message",
                        message
                );
                track(errorEvent);
            }
        }

        int totalSum = 0;
        ArrayList sentFiles = listTelemetryFiles(new ZipFileFilter());
        Collections.sort(
                sentFiles,
                new SortComparator(1)
        );

        // Zip counts accumulate in sorted order, and each archive after the running total passes
        // 100000 is deleted; for example, zips of 60000 then 50000 delete the second. A failed
        // delete is reported through track as an in-memory error event.
        for (TelemetryFile telemetryFile : (ArrayList<TelemetryFile>) sentFiles) {
            totalSum += telemetryFile.eventCount;
            if (totalSum > 100_000) {
                file = telemetryFile.file;
                if (!file.delete()) {
                    message = "Overflow 2: " + file.getName();
                    TelemetryEvent errorEvent = new TelemetryEvent(
                            "telemetry",
                            "error"
                    );
                    errorEvent.addData(
                            "message",
                            message
                    );
                    track(errorEvent);
                }
            }
        }
    }

    /**
     * Drops the events held in memory and every stored telemetry file, so the next payload holds
     * only what is tracked from now on.
     */
    public final void clear() {
        // Memory is cleared under the lock, while stored files are deleted only after the lock is
        // released.
        synchronized (events) {
            events.clear();
            events.add(new TelemetryEvent(
                    "telemetry",
                    "eventsCleaned"
            ));
        }
        deleteSentFiles();
    }

    /**
     * Only writes the pending events to disk.
     */
    public final void dispose() {
        flush();
    }

    public final void flush() {
        File telemDir;
        try {
            // Without a folder the method returns early and leaves the in-memory events untouched.
            telemDir = getTelemetryDir();
        } catch (IOException ignored) {
            return;
        }

        EventContainer eventContainer;
        synchronized (events) {
            // Copying and clearing under one lock means an event tracked concurrently lands either
            // in this snapshot or in the fresh list, never both.
            eventContainer = new EventContainer(events);

            events.clear();
            events.add(new TelemetryEvent(
                    "telemetry",
                    "eventsCleaned"
            ));
        }

        String encoded;

        try {
            encoded = JsonEncoder.encode(eventContainer);
        } catch (JsonFormatException ex) {
            synchronized (events) {
                TelemetryEvent failedEvent = new TelemetryEvent(
                        "telemetry",
                        "flushFailed"
                );
                failedEvent.addData(
                        "message",
                        ex.getMessage()
                );
                events.add(failedEvent);
            }

            trimStorage();
            return;
        }

        try {
            // The name carries the snapshot size, including its leading marker event; for example,
            // 42 events give telem-<millis>-42.json. trimStorage and buildPayload read that count
            // back from the name.
            String baseFileName = "telem-" + System.currentTimeMillis() + "-" + eventContainer.events.size();
            File telemFile = new File(
                    telemDir,
                    baseFileName + ".json"
            );
            FileUtils.writeString(
                    telemFile,
                    encoded
            );
        } catch (IOException ex) {
            synchronized (events) {
                TelemetryEvent failedEvent = new TelemetryEvent(
                        "telemetry",
                        "flushFailed"
                );
                failedEvent.addData(
                        "message",
                        ex.getMessage()
                );
                events.add(failedEvent);
            }
        }

        // Trimming runs after every write attempt, including a failed one.
        trimStorage();
    }

    /**
     * Builds the JSON payload newest first. It takes the in-memory events in reverse, then, while
     * fewer than 100 are collected, events from stored JSON files in sorted order, each file read
     * from its end. If encoding fails, the exception message is returned instead of JSON.
     */
    public final String buildPayload() {
        String jsonStr;

        int i;
        List collectedFileEvents;
        ArrayList fileList = listTelemetryFiles(new JsonFileFilter());
        EventContainer eventContainer = new EventContainer(new ArrayList());

        synchronized (events) {
            for (i = events.size() - 1; i >= 0; --i) {
                eventContainer.events.add((TelemetryEvent) events.get(i));
            }
        }

        if (eventContainer.events.size() < 100) {
            Collections.sort(
                    fileList,
                    new SortComparator(1)
            );

            JsonFileParser parser = new JsonFileParser();
            Iterator iterator = fileList.iterator();

            while (iterator.hasNext()) {
                TelemetryFile telemFile = (TelemetryFile) iterator.next();

                try {
                    EventContainer fileEventContainer = new EventContainer(new ArrayList());
                    JsonBinder.bind(
                            parser.parse(telemFile.file),
                            fileEventContainer,
                            false
                    );
                    // i becomes the room left. For example, with 30 events so far and a file of
                    // 120, the room is 70: the first 50 are removed and the last 70 are appended
                    // newest first. That reaches 100 and stops the loop.
                    i = 100 - eventContainer.events.size();
                    collectedFileEvents = fileEventContainer.events;

                    if (collectedFileEvents.size() > i) {
                        collectedFileEvents.subList(
                                0,
                                collectedFileEvents.size() - i
                        ).clear();
                    }

                    for (i = collectedFileEvents.size() - 1; i >= 0; --i) {
                        eventContainer.events.add((TelemetryEvent) collectedFileEvents.get(i));
                    }
                } catch (JsonFormatException ex) {
                    // A parse or read failure adds one error event, which counts toward the 100
                    // limit, and the loop moves on to the next file.
                    collectedFileEvents = eventContainer.events;
                    jsonStr = telemFile.file.getName() + ": " + ex.getMessage();
                    TelemetryEvent errorEvent = new TelemetryEvent(
                            "telemetry",
                            "error"
                    );
                    errorEvent.addData(
                            "message",
                            jsonStr
                    );
                    collectedFileEvents.add(errorEvent);
                } catch (IOException ex) {
                    collectedFileEvents = eventContainer.events;
                    String errorMsg = telemFile.file.getName() + ": " + ex.getMessage();
                    TelemetryEvent errorEvent = new TelemetryEvent(
                            "telemetry",
                            "error"
                    );
                    errorEvent.addData(
                            "message",
                            errorMsg
                    );
                    collectedFileEvents.add(errorEvent);
                }

                if (eventContainer.events.size() >= 100) {
                    break;
                }
            }
        }

        try {
            jsonStr = JsonEncoder.encode(eventContainer);
        } catch (JsonFormatException ex) {
            jsonStr = ex.getMessage();
        }

        return jsonStr;
    }

    public final ArrayList listTelemetryFiles(FilenameFilter filter) {
        ArrayList timestampedFiles = new ArrayList();

        File telemDir;
        try {
            telemDir = getTelemetryDir();
        } catch (IOException ignored) {
            return timestampedFiles;
        }

        // listFiles returns null when the folder cannot be read, which yields an empty list.
        File[] listedFiles = telemDir.listFiles(filter);
        if (listedFiles != null) {
            for (File file : listedFiles) {
                try {
                    timestampedFiles.add(new TelemetryFile(file));
                } catch (InvalidNameException ex) {
                    // A file whose name does not parse is deleted, so listing also removes such
                    // files.
                    file.delete();
                }
            }
        }

        return timestampedFiles;
    }

    public final File getTelemetryDir() throws IOException {
        File folder = new File(
                baseDir,
                ".telemetry"
        );

        // mkdir creates only the last level, so baseDir itself must already exist.
        if (!folder.exists() && !folder.mkdir()) {
            throw new IOException("Could not create folder: " + folder.getAbsolutePath());
        }

        return folder;
    }

    public final void uploadPending() throws IOException {
        TelemetryClient uploader = new TelemetryClient(4);
        // The state file is sent and deleted under this object's lock. Since delete runs only
        // after sendStateFile returns, any failure keeps the file for the next call.
        synchronized (this) {
            try {
                File telemDir = getTelemetryDir();
                File upload = new File(
                        telemDir,
                        ".s.bin"
                );
                if (upload.exists()) {
                    uploader.sendStateFile(upload);
                    upload.delete();
                }
            } catch (InterruptedException | IOException | ClientException ignored) {
            }
        }

        File uploadArchive;

        try {
            // A null result means nothing to upload; an IOException ends the method after printing
            // the trace.
            uploadArchive = archiveForUpload();
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }

        if (uploadArchive != null) {
            try {
                uploader.uploadFile(uploadArchive);
                // Stored files are deleted only after uploadFile returns, while the archive itself
                // is deleted in every case.
                deleteSentFiles();
            } catch (InterruptedException | IOException | ClientException ignored) {
            } finally {
                uploadArchive.delete();
            }
        }
    }

    public final File archiveForUpload() throws IOException {
        File telemDir;

        try {
            telemDir = getTelemetryDir();
        } catch (IOException ignored) {
            return null;
        }

        File uploadArchive = new File(
                telemDir,
                "upload.zip"
        );

        // A leftover archive is removed first; if it cannot be removed, an IOException is thrown.
        if (uploadArchive.exists() && !uploadArchive.delete()) {
            throw new IOException();
        }

        // Returns null when the filter matches nothing, so no empty archive is created; which
        // files go into the zip is decided by UploadSelector.
        File[] filesToArchive = telemDir.listFiles(new UploadFileFilter());
        if (filesToArchive != null && filesToArchive.length != 0) {
            try (FileOutputStream fos = new FileOutputStream(uploadArchive)) {
                ZipUtils.zipDirectory(
                        telemDir,
                        fos,
                        null,
                        new UploadSelector(8)
                );
            }
            return uploadArchive;
        } else {
            return null;
        }
    }

    public static final class TelemetryFile {
        public final File file;
        public final long timestamp;
        public final int eventCount;

        // File names look like telem-<timestamp>-<eventCount>.<extension>
        public TelemetryFile(File file) throws InvalidNameException {
            this.file = file;

            // For example, telem-123-42.json gives timestamp 123 and eventCount 42. A name with
            // fewer than three dash-separated parts, or a non-numeric part, throws
            // InvalidNameException.
            String cleanName = file.getName().split("\\.")[0];
            String[] parts = cleanName.split("-");
            if (parts.length < 3) {
                throw new InvalidNameException();
            }

            try {
                timestamp = Long.parseLong(parts[1]);
                eventCount = Integer.parseInt(parts[2]);
            } catch (NumberFormatException ex) {
                throw new InvalidNameException();
            }
        }
    }

    /**
     * Binding target for event JSON. The list constructor copies the source's elements into a new
     * list, so later adds to or clears of the source do not affect it.
     */
    public static class EventContainer {
        @FieldBinding("events")
        final List<TelemetryEvent> events;

        public EventContainer() {
            events = new ArrayList<>();
        }

        public EventContainer(ArrayList events) {
            int size = events.size();
            this.events = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                TelemetryEvent event = (TelemetryEvent) events.get(i);
                this.events.add(event);
            }
        }
    }
}
