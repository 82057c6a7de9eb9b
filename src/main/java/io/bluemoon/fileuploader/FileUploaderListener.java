package io.bluemoon.fileuploader;

import org.json.JSONObject;

import io.bluemoon.db.dto.ImageInfoDTO;

/**
 * Told of the uploaded file(s): the single form for one pick, the array form for several. The
 * other callbacks do nothing unless a caller overrides them: OnFailed when the upload failed,
 * OnFormatError when the file was refused (strRes says why), OnConfirm/OnNotConfirm when a
 * checked upload was accepted or not.
 */
public abstract class FileUploaderListener {
	public abstract void OnCompleted(ImageInfoDTO imageInfoDTO);

	public abstract void OnCompleted(ImageInfoDTO[] imageInfoDTOs);

	public void OnFailed() {
	}

	public void OnFormatError(Integer strRes) {
	}

	public void OnConfirm(JSONObject dto, int imageIndex, String content, String savePath) {
	}

	public void OnNotConfirm(int imageIndex, String content, String savePath) {
	}
}
