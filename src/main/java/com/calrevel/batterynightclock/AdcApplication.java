/*
 * Application class that adds no members and takes all its behaviour from AdmobApplication.
 */
package com.calrevel.batterynightclock;

import com.menue.adlibs.admob.AdmobApplication;

public class AdcApplication extends AdmobApplication {
}
