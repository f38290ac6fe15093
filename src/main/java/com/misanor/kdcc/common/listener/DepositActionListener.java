package com.misanor.kdcc.common.listener;

import com.misanor.kdcc.utils.Constants;

/**
 * Implemented by the activities that host the result card: Proceed, Home, Download or Share.
 */
public interface DepositActionListener {
    void onSuccessAction(Constants.SuccessActionTag tag);
}
