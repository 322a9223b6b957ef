/*
 * Two share actions: none, or posting a status update.
 */
package com.bratetia.michaelkors.socialshare;

enum ShareAction {
  NONE, POST_STATUS_UPDATE
}
