package io.bluemoon.activity.timelinebase;

import io.bluemoon.db.dto.MessageBaseDTO;

/**
 * Lets a post's screens tell the list that shows it what changed.
 */
public interface RedrawManager {
    void onDeletedMyMessage(MessageBaseDTO msgDTO);

    void redrawSingleRow(MessageBaseDTO msgDTO);

    void notifyAllDataSetChanged(MessageBaseDTO changedDTO);
}
