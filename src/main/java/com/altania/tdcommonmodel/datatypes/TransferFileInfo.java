/*
 * Describes one file transfer: the transfer id and state, byte and chunk progress, the file's
 * name, type, size, path and hash, and the device's details, all reached through plain accessors.
 * Block indexes are kept as an int array but passed in and out as lists, and each of those calls
 * copies. writeToParcel writes the fields in a fixed order. CREATOR reads them into locals in that
 * same order and then fills a new instance through its setters. userData is not parcelled, so a
 * copy rebuilt from a parcel has it null.
 */
package com.altania.tdcommonmodel.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TransferFileInfo implements Parcelable {
	public int transferId;
	public int[] blockIndexes;
	public int sentBytes;
	public int totalBytes;
	public int chunkCount;
	public int transferState;
	public String fileName;
	public String mimeType;
	public int fileSize;
	/**
	 * These values stay in place when a caller never sets them: protocolVersion starts at 2 and
	 * the others in this group start at 0.
	 */
	public int priority = 0;
	public int errorCode = 0;
	public int resumeOffset = 0;
	public int protocolVersion = 2;
	public int encryptionMode = 0;
	public int ackFlag = 0;
	public String filePath;
	public String fileHash;
	/**
	 * Held only in memory; writeToParcel skips it.
	 */
	public Object userData;
	public String deviceSn;
	public String deviceIdentify;
	public String deviceModel;
	public int deviceType;
	public String deviceVersion;
	public int flag;
	public int transferMode;
	public int transferType;

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setDeviceIdentify(String deviceIdentify) {
		this.deviceIdentify = deviceIdentify;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.deviceVersion = deviceVersion;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setTransferMode(int transferMode) {
		this.transferMode = transferMode;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	/**
	 * Copies the list into a new int array, so later changes to the caller's list do not reach
	 * this object; a null list throws on size() and a null element throws NullPointerException
	 * when unboxed. For example [3, 7] becomes {3, 7}.
	 */
	public void setBlockIndexes(List<Integer> blockIndexes) {
		int[] indexes = new int[blockIndexes.size()];
		for (int i = 0; i < blockIndexes.size(); i++) {
			indexes[i] = blockIndexes.get(i).intValue();
		}
		this.blockIndexes = indexes;
	}

	// Assigns the ack flag to itself, so its value stays unchanged.
	public void resetAckFlag() {
		this.ackFlag = ackFlag;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
	}

	public void setSentBytes(int sentBytes) {
		this.sentBytes = sentBytes;
	}

	public int getFileSize() {
		return this.fileSize;
	}

	public String getMimeType() {
		return this.mimeType;
	}

	public void setTransferState(int transferState) {
		this.transferState = transferState;
	}

	public int getChunkCount() {
		return this.chunkCount;
	}

	public int getSentBytes() {
		return this.sentBytes;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public void setTransferId(int transferId) {
		this.transferId = transferId;
	}

	public int getProtocolVersion() {
		return this.protocolVersion;
	}

	/**
	 * Builds a new list on each call, so changing the result leaves the stored array unchanged;
	 * blockIndexes must already be set, since a null array throws NullPointerException on its
	 * length.
	 */
	public List<Integer> getBlockIndexes() {
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < blockIndexes.length; i++) {
			indexes.add(Integer.valueOf(blockIndexes[i]));
		}
		return indexes;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public int getEncryptionMode() {
		return this.encryptionMode;
	}

	public int getAckFlag() {
		return ackFlag;
	}

	public int getTransferId() {
		return transferId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(transferId);
		// writeIntArray records a length before the elements and writes -1 for a null array, which
		// createIntArray in CREATOR turns back into null.
		dest.writeIntArray(blockIndexes);
		dest.writeInt(sentBytes);
		dest.writeInt(totalBytes);
		dest.writeInt(chunkCount);
		dest.writeInt(transferState);
		dest.writeString(fileName);
		dest.writeString(mimeType);
		dest.writeInt(fileSize);
		dest.writeInt(priority);
		dest.writeInt(errorCode);
		dest.writeInt(resumeOffset);
		dest.writeInt(protocolVersion);
		dest.writeInt(encryptionMode);
		dest.writeInt(ackFlag);
		dest.writeString(filePath);
		dest.writeString(fileHash);
		dest.writeString(deviceSn);
		dest.writeString(deviceIdentify);
		dest.writeString(deviceModel);
		dest.writeInt(deviceType);
		dest.writeString(deviceVersion);
		dest.writeInt(flag);
		dest.writeInt(transferMode);
		dest.writeInt(transferType);
	}

	/**
	 * Reads every value into a local first, in write order, then builds the object, so the order
	 * of the setter calls below does not affect the parcel reads.
	 */
	public static final Parcelable.Creator<TransferFileInfo> CREATOR = new Parcelable.Creator<TransferFileInfo>() {
		public TransferFileInfo createFromParcel(Parcel in) {

			int transferId = in.readInt();
			int[] blockIndexes = in.createIntArray();
			int sentBytes = in.readInt();
			int totalBytes = in.readInt();
			int chunkCount = in.readInt();
			int transferState = in.readInt();
			String fileName = in.readString();
			String mimeType = in.readString();
			int fileSize = in.readInt();
			int priority = in.readInt();
			int errorCode = in.readInt();
			int resumeOffset = in.readInt();
			int protocolVersion = in.readInt();
			int encryptionMode = in.readInt();
			int ackFlag = in.readInt();
			String filePath = in.readString();
			String fileHash = in.readString();
			String deviceSn = in.readString();
			String deviceIdentify = in.readString();
			String deviceModel = in.readString();
			int deviceType = in.readInt();
			String deviceVersion = in.readString();
			int flag = in.readInt();
			int transferMode = in.readInt();
			int transferType = in.readInt();

			TransferFileInfo fileInfo = new TransferFileInfo();
			fileInfo.setTransferId(transferId);
			List<Integer> indexList = new ArrayList<Integer>();
			int[] indexArray = blockIndexes;
			// A null array gives length 0 so the loop is skipped, and the setter runs only when
			// the array exists: a null array leaves blockIndexes null, and an empty one sets an
			// empty array.
			int length = indexArray == null ? 0 : indexArray.length;

			for (int position = 0; position < length; ++position) {
				int i = indexArray[position];
				indexList.add(Integer.valueOf(i));
			}

			if (indexArray != null) {
				fileInfo.setBlockIndexes(indexList);
			}
			fileInfo.setSentBytes(sentBytes);
			fileInfo.setTotalBytes(totalBytes);
			fileInfo.setChunkCount(chunkCount);
			fileInfo.setTransferState(transferState);
			fileInfo.setFileName(fileName);
			fileInfo.setMimeType(mimeType);
			fileInfo.setFileSize(fileSize);
			fileInfo.setPriority(priority);
			fileInfo.setErrorCode(errorCode);
			fileInfo.setResumeOffset(resumeOffset);
			fileInfo.setProtocolVersion(protocolVersion);
			fileInfo.setEncryptionMode(encryptionMode);
			// There is no setter for ackFlag, so the field is assigned directly.
			fileInfo.ackFlag = ackFlag;
			fileInfo.setFilePath(filePath);
			fileInfo.setFileHash(fileHash);
			fileInfo.setDeviceSn(deviceSn);
			fileInfo.setDeviceIdentify(deviceIdentify);
			fileInfo.setDeviceModel(deviceModel);
			fileInfo.setDeviceType(deviceType);
			fileInfo.setDeviceVersion(deviceVersion);
			fileInfo.setFlag(flag);
			fileInfo.setTransferMode(transferMode);
			fileInfo.setTransferType(transferType);
			return fileInfo;
		}

		// Returns an array of the given size with every slot null.
		public TransferFileInfo[] newArray(int size) {
			return new TransferFileInfo[size];
		}
	};

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setResumeOffset(int resumeOffset) {
		this.resumeOffset = resumeOffset;
	}

	public int getPriority() {
		return this.priority;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

	public void setEncryptionMode(int encryptionMode) {
		this.encryptionMode = encryptionMode;
	}

	public int getResumeOffset() {
		return this.resumeOffset;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public String getFileHash() {
		return this.fileHash;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public Object getUserData() {
		return this.userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

}
