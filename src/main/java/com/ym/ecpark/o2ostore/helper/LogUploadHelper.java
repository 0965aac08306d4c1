/*
 * Packs collected logs into a zip and uploads it in 10 KB chunks, keeping a JSON record of past
 * zips in zipInfo.dat under the compress path. uploadLogs first prunes old uploaded zips and then
 * packs a new zip and dispatches a metadata request. The request's success callback receives a
 * fileId, records a new entry and calls uploadChunks. uploadChunks sends one chunk at a time and
 * blocks on the singleton's monitor until onUploadSCB or onUploadECB notifies it. Only after every
 * chunk is answered is the record rewritten and QuataZa.commit called.
 */
package com.ym.ecpark.o2ostore.helper;

import androidx.annotation.Keep;

import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.UserInfo;
import com.ym.ecpark.o2ostore.request.FileMetaRequest;
import com.ym.ecpark.o2ostore.request.LoginRequest;
import com.ym.ecpark.o2ostore.request.MultipartUploadRequest;
import com.ym.ecpark.o2ostore.util.FileHasher;

import fileio.FileUtil;
import json.bind.JsonUtil;
import app.net.http.RequestDispatcher;
import quataza.LogInfo;
import quataza.QuataZa;
import app.net.http.HttpTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LogUploadHelper {

    /**
     * Lazily created singleton, also used as the monitor for the chunk send/acknowledge handshake
     * between uploadChunks and the upload callbacks.
     */
    private static LogUploadHelper instance;
    /**
     * Stays null when no LoginRequest is cached, and string concatenation then puts the text
     * "null" into zip names.
     */
    private String account = null;
    /**
     * Zip packed by the latest sendUploadRequest; uploadChunks reads its bytes from here.
     */
    private File zipFile = null;
    /**
     * Entry for the zip currently being uploaded; onUploadSCB marks it complete.
     */
    private UploadZipEntry currentZipEntry = null;
    private ZipInfoList zipInfoList = null;
    private File infoFile;
    private String filePrefix = "CGJ";
    /**
     * Built once in the constructor with sender details; sendUploadRequest overwrites name, size
     * and hash on each upload.
     */
    private FileMetaRequest uploadRequest;
    /**
     * Cleared before each chunk and set by onUploadECB, both under the instance monitor, then
     * checked right after the wait returns.
     */
    private boolean chunkFailed = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Result type of a chunk upload; of its fields only uploadedPercentage is read here, and the
     * exact text "100%" marks the whole file as received.
     */
    public static class UploadProgress extends ApiResponse {
        private int maxPartNo;
        private long uploadedSize;
        private String uploadedPercentage;

        public int getMaxPartNo() {
            return maxPartNo;
        }

        public String getUploadedPercentage() {
            return uploadedPercentage;
        }

        public long getUploadedSize() {
            return uploadedSize;
        }

    }

    /**
     * One zip's record, serialized into zipInfo.dat; newZipEntry fills its name, date and time
     * through the inherited setters.
     */
    public static class UploadZipEntry extends LogInfo implements Serializable {

        private String fileId;
        private long uploadPosition = 0;
        private boolean isUploadComplete = false;

        public long getUploadPosition() {
            return uploadPosition;
        }

        public boolean isUploadComplete() {
            return isUploadComplete;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setUploadComplete(boolean uploadComplete) {
            isUploadComplete = uploadComplete;
        }

        public void setUploadPosition(long uploadPosition) {
            this.uploadPosition = uploadPosition;
        }
    }

    /**
     * Persisted root record; fnTag is appended to zip names so that repeated uploads on the same
     * day by the same account get distinct names.
     */
    public static class ZipInfoList implements Serializable {

        private long fnTag = 0;
        private List<UploadZipEntry> zipList = null;

        public void clearFnTag() {
            this.fnTag = 0;
        }

        public long getFnTag() {
            return fnTag;
        }

        public List<UploadZipEntry> getZipList() {
            return zipList;
        }

        /**
         * Pre-increments and returns the new value, e.g. 0 becomes 1 and 1 is returned.
         */
        public long incFnTag() {
            fnTag++;
            return fnTag;
        }

        public void setFnTag(long fnTag) {
            this.fnTag = fnTag;
        }

        public void setZipList(List<UploadZipEntry> zipList) {
            this.zipList = zipList;
        }

    }

    /**
     * Reads cached login and user data, so senderId and mobile are left unset when either is
     * missing, then loads the zip record from disk.
     */
    private LogUploadHelper() {
        LoginRequest loginRequest = (LoginRequest) AppVeteran.getCacheManager().getSerializable(LoginRequest.class.getName());
        UserInfo userInfo = (UserInfo) AppVeteran.getCacheManager().getSerializable(UserInfo.class.getName());

        uploadRequest = new FileMetaRequest();
        uploadRequest.setFileType(3);
        uploadRequest.setSender(10);
        if (loginRequest != null) {
            account = loginRequest.getAccount();
            uploadRequest.setSenderId(account);
        }
        uploadRequest.setPlatform(1);
        if (userInfo != null) {
            uploadRequest.setMobile(userInfo.getUserMobile());
        }
        uploadRequest.setDeviceId(AppVeteran.deviceId);

        infoFile = new File(QuataZa.getCompressPath(), "zipInfo.dat");
        byte[] buffer = FileUtil.readFullLocked(infoFile);
        // A null read leads to a fresh record holding one initial entry; if createZipInfo cannot
        // create the file, zipInfoList stays null and cleanOldZips does nothing.
        if (buffer == null) {
            createZipInfo();
        } else {
            zipInfoList = JsonUtil.fromJson(ZipInfoList.class, new String(buffer));
        }
    }

    /**
     * Removes entries that finished uploading and are older than 3 * 24 * 3600 * 1000 =
     * 259,200,000 ms, deleting their zips, then rewrites zipInfo.dat even if nothing was removed.
     */
    private void cleanOldZips() {
        if (zipInfoList != null) {
            synchronized (this) {
                // Removals are collected first because removing from the list while the for-each
                // loop walks it would throw ConcurrentModificationException.
                List<UploadZipEntry> rmList = new ArrayList<>();
                for (UploadZipEntry zip : zipInfoList.getZipList()) {
                    // uploaded zips older than three days
                    if (System.currentTimeMillis() - zip.getTime() > 3 * 24 * 3600 * 1000L && zip.isUploadComplete()) {
                        // The path is joined by plain concatenation, so it names the zip only when
                        // getCompressPath ends with a separator.
                        FileUtil.deletePath(QuataZa.getCompressPath() + zip.getFileName());
                        rmList.add(zip);
                    }
                }
                zipInfoList.getZipList().removeAll(rmList);

                String json = JsonUtil.toJson(zipInfoList);
                FileUtil.writeBytes(infoFile, json.getBytes(), false);
            }
        }
    }

    /**
     * The single initial entry is never marked complete, so cleanOldZips keeps it.
     */
    private void createZipInfo() {
        File file = FileUtil.ensureFileIn(QuataZa.getCompressPath(), "zipInfo.dat");
        if (file != null) {
            zipInfoList = new ZipInfoList();
            List<UploadZipEntry> zipList = new ArrayList<>();
            zipList.add(newZipEntry());
            zipInfoList.setZipList(zipList);
            String json = JsonUtil.toJson(zipInfoList);
            FileUtil.writeBytes(file, json.getBytes(), false);
        }
    }

    /**
     * The name uses the current fnTag, which must still equal the one used when the zip was
     * packed.
     */
    private UploadZipEntry newZipEntry() {
        UploadZipEntry newOne = new UploadZipEntry();
        Date date = new Date();
        String dateString = dateFormat.format(date);
        newOne.setFileName(buildZipName(dateString));
        newOne.setDate(dateString);
        newOne.setTime(date.getTime());
        return newOne;
    }

    /**
     * Needs zipInfoList to be set; e.g. account "a1" with fnTag 2 gives CGJ_<day>_a12.zip, the tag
     * following the account with no separator.
     */
    private String buildZipName(String dateString) {
        return filePrefix + "_" + dateString + "_" + account + zipInfoList.fnTag + ".zip";
    }

    /**
     * Double-checked locking; the first call runs the constructor, which reads the cache and the
     * disk.
     */
    public static LogUploadHelper getInstance() {
        if (instance == null) {
            synchronized (LogUploadHelper.class) {
                if (instance == null) {
                    instance = new LogUploadHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Saves pending log info before packing, names the zip with the current fnTag and dispatches
     * the metadata request with this as listener. Any exception is printed and dropped, so no
     * entry is recorded for that attempt.
     */
    private void sendUploadRequest() {
        try {
            QuataZa.saveInfo();

            Date date = new Date();
            String dateString = dateFormat.format(date);

            zipFile = QuataZa.packFile(buildZipName(dateString));
            uploadRequest.setFileName(zipFile.getName());
            uploadRequest.setSize(zipFile.length());
            uploadRequest.setHash(FileHasher.getInstance().hashFile(zipFile));
            RequestDispatcher.getInstance().dispatch(uploadRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that delivered onGetUploadIdSCB and blocks it per chunk. For 25,000 bytes
     * it sends 10,240, then 10,240, then, since 30,720 >= 25,000, a final 4,760-byte chunk. For
     * exactly 20,480 bytes the second chunk is the last. An empty file sends one zero-length
     * chunk. Any failure is rethrown as RuntimeException to the caller.
     */
    private void uploadChunks(String fileId) {
        RandomAccessFile raf = null;
        try {
            long fileSize = zipFile.length();
            raf = new RandomAccessFile(zipFile, "rw");
            FileChannel channel = raf.getChannel();
            byte[] buffer = new byte[10240];  // 10k chunk

            // One request object is reused, and only its data changes per chunk.
            MultipartUploadRequest multipartUploadRequest = new MultipartUploadRequest();
            multipartUploadRequest.setFileId(fileId);

            long position = 0;
            boolean isEnd = false;
            while (!isEnd) {
                long nextPosition = position + buffer.length;
                if (nextPosition >= fileSize) {
                    buffer = new byte[(int) (fileSize - position)];
                    isEnd = true;
                }
                FileUtil.readChannelLocked(channel, position, buffer, false);
                multipartUploadRequest.setData(buffer);

                // wait for the upload callback before sending the next chunk
                synchronized (instance) {
                    chunkFailed = false;
                    RequestDispatcher.getInstance().dispatch(multipartUploadRequest, this);
                    instance.wait();
                    if (chunkFailed) {
                        throw new IOException("chunk upload failed");
                    }
                    // The position only advances after a chunk is acknowledged without error.
                    position = nextPosition;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Keep
    private void onGetUploadIdSCB(HttpTask task) {
        // Only code 200 proceeds; any other code is ignored with no entry recorded.
        ApiResponse response = (ApiResponse) task.getResult();
        if (response.getCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.getData());
                String fileId = jsonObject.optString("fileId");
                // The entry is created before incFnTag, so its name matches the zip packed in
                // sendUploadRequest, and the increment gives the next zip a new name.
                currentZipEntry = newZipEntry();
                currentZipEntry.setFileId(fileId);
                zipInfoList.getZipList().add(currentZipEntry);
                zipInfoList.incFnTag();

                // If any chunk fails, the exception skips the record write and the commit below,
                // but the entry stays in the in-memory list.
                uploadChunks(fileId);

                String json = JsonUtil.toJson(zipInfoList);
                FileUtil.writeBytes(infoFile, json.getBytes(), false);

                QuataZa.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed metadata request changes no state.
     */
    @Keep
    private void onGetUploadIdECB(HttpTask task) {
    }

    @Keep
    private void onUploadSCB(HttpTask task) {
        // Notifies on every success, not only the last, so that uploadChunks can continue to the
        // next chunk.
        UploadProgress progress = (UploadProgress) task.getResult();
        if ("100%".equals(progress.getUploadedPercentage())) {
            currentZipEntry.setUploadComplete(true);
        }
        synchronized (instance) {
            instance.notify();
        }
    }

    @Keep
    private void onUploadECB(HttpTask task) {
        // Sets the flag before notifying, so the woken loop sees the failure and throws.
        synchronized (instance) {
            chunkFailed = true;
            instance.notify();
        }
    }

    /**
     * Returns once the metadata request is dispatched, and the chunk transfer continues later in
     * the callbacks.
     */
    public void uploadLogs() {
        cleanOldZips();
        sendUploadRequest();
    }

}
