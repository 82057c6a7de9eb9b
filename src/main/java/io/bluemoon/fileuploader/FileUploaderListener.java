package io.bluemoon.fileuploader;

import io.bluemoon.db.dto.ImageInfoDTO;

/**
 * Told of the uploaded file(s): the single form for one pick, the array form for several.
 */
public interface FileUploaderListener {
	void OnCompleted(ImageInfoDTO imageInfoDTO);

	void OnCompleted(ImageInfoDTO[] imageInfoDTOs);
}
