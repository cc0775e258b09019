/*
 * Contract for a view that displays voice message data and reflects status updates on it.
 */
package com.in66.inchat.delegate.voice.interfaces;

import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;

public interface IVoiceDisplayer {

	void setData(DataVoiceDisplay data);

	void updateStatus(DataVoiceStatusInfo info);

}
