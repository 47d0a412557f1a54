package com.mivora.rangers.offline.fragments;

/**
 * Only its simple name is read (a tag in AppConstants).
 */
public class AlarmReceiver {
}
