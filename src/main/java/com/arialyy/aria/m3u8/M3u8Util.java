/*
 * Merges downloaded TS segment files, in list order, into the entity's target file. When the M3U8
 * entity's key field holds a non-empty JSON list of TSDecryptEntity, each segment is first written
 * to a sibling ".xyz" file. That file receives the decrypted bytes, or the raw bytes when the
 * segment is not AES-encrypted or has no readable key. The merge then reads the ".xyz" files
 * instead of the originals. getTSDecryptEntity chooses each segment's key entry by segment index.
 */
package com.arialyy.aria.m3u8;

import android.util.Log;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.util.ALog;
import com.arialyy.aria.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 合并下载好的文件
 */
public class M3u8Util {
  private static final String TAG = "M3u8Util";

  public static boolean mergeFile2(DownloadEntity entity, List<String> subPaths)  {
    String targetPath = entity.getFilePath();
    Log.d(TAG, "开始合并文件");
    long startTime = System.currentTimeMillis();
    // The key URL field carries the JSON key list, not a URL. If the list is null or empty, end
    // stays empty and the original segment files are merged directly.
    String keyLists = entity.getM3U8Entity().getKeyUrl();
    Gson gson = new Gson();
    ArrayList<TSDecryptEntity> mTSDecryptEntitys = gson.fromJson(keyLists, new TypeToken<List<TSDecryptEntity>>() {
    }.getType());
    try {
      LinkedList<FileInputStream> fileList = new LinkedList<>();
      String end ="";
      if(mTSDecryptEntitys!=null && mTSDecryptEntitys.size()>0){
        end=".xyz";
        int index=0;
        // A single helper is shared across the loop, so its key cache spans all segments.
        DecryptHelper decryptHelper = new DecryptHelper();
        byte[] keybyte =null;
        for (String subPath : subPaths) {
          // index counts segments in subPaths order, starting at 0.
          TSDecryptEntity tsDecryptEntity = getTSDecryptEntity(index, mTSDecryptEntitys);
          File f = new File(subPath);
          //读文件到内存
          FileInputStream fis = new FileInputStream(f);
          // available() is used as the full file length both when reading and when writing the
          // buffer.
          int available = fis.available();
          byte[] buffer = new byte[fis.available()];
          fis.read(buffer);
          fis.close();
          File filejm = new File(subPath + end);
          FileOutputStream fos = new FileOutputStream(filejm);
          if (tsDecryptEntity != null) {
            keybyte = decryptHelper.getKeyByOath(tsDecryptEntity.getKeyPath());
            if(keybyte != null) {
              byte[] bytes = DecryptHelper.decrypt(buffer,available ,keybyte ,tsDecryptEntity.getIv(), tsDecryptEntity.getMethod());
              if(bytes==null){
                //非AES加密，原样写入
                fos.write(buffer,0,available);
              } else {
                // An empty result from a failed doFinal only logs the path. The ".xyz" file stays
                // empty and adds 0 bytes to the merge.
                if(bytes.length < 3){
                  //解密失败
                  Log.e("error",subPath);
                } else {
                  fos.write(bytes);
                }
              }
            }else{
              // When the key file cannot be read, the segment is copied unchanged.
              fos.write(buffer,0,available);
            }

          } else {
            fos.write(buffer,0,available);
          }
          fos.close();
          ALog.w(TAG, "转码ts::" + subPath+"::"+ (tsDecryptEntity!=null?tsDecryptEntity.getKeyUrl():""));
          index++;
        }
      }
      FileOutputStream fos = null;
      FileChannel foc = null;

      try {
        long fileLen = 0;
        File file = new File(targetPath);
        // If the target path is a directory, it is deleted so that a file can be created there.
        if (file.exists() && file.isDirectory()) {
          ALog.w(TAG, String.format("路径【%s】是文件夹，将删除该文件夹", targetPath));
          FileUtil.deleteDir(file);
        }
        if (!file.exists()) {
          FileUtil.createFile(file);
        }
        fos = new FileOutputStream(targetPath);
        foc = fos.getChannel();
        File f;
        // Output order follows subPaths. Missing segment files are skipped without leaving gaps.
        for (String subPath : subPaths) {
          ALog.w(TAG, "转码ts 2::" + subPath);
          f = new File(subPath+end);
          if (f.exists()) {
            FileInputStream fis = new FileInputStream(subPath+end);
            FileChannel fic = fis.getChannel();
            // Each segment is written at the running offset. For example, segments of 100 and 150
            // bytes are placed at positions 0 and 100, and fileLen then becomes 250.
            foc.transferFrom(fic, fileLen, f.length());
            fileLen += f.length();
            fis.close();
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      } finally {
        try {
          if (foc != null) {
            foc.close();
          }
          if (fos != null) {
            fos.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      ALog.d(TAG, String.format("合并文件耗时：%sms", System.currentTimeMillis() - startTime));
      // Returns true only when the inner merge completed; an IOException there returns false.
      return true;
    } catch (Exception e) {
      // Failures in the decryption phase end up here, such as an unreadable segment or a key that
      // is not 16 bytes. The merge is then skipped and the method returns false.
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Assumes the entries are sorted by ascending peerIndex. It returns the last entry whose
   * peerIndex is at most index, or the first entry if none qualifies. For peerIndex values 0 and
   * 5, index 3 gets the first entry and indexes 5 and 7 get the second.
   */
  private static TSDecryptEntity getTSDecryptEntity(int index, ArrayList<TSDecryptEntity> mTSDecryptEntitys) {
    if (mTSDecryptEntitys.size() == 0) {
      return null;
    }

    TSDecryptEntity tsDecryptEntity = mTSDecryptEntitys.get(0);
    for (int i = 0; i < mTSDecryptEntitys.size(); i++) {
      if (index < mTSDecryptEntitys.get(i).peerIndex) {
        break;
      }
      tsDecryptEntity = mTSDecryptEntitys.get(i);
    }
    return tsDecryptEntity;
  }
}
