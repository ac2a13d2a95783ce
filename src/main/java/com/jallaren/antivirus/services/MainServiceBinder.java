package com.jallaren.antivirus.services;

import android.os.Binder;

/**
 * A Binder that only holds a reference to its MainService and defines no transactions of its own.
 */
public class MainServiceBinder extends Binder {
    final MainService service;

    public MainServiceBinder(MainService mainservice) {
        service = mainservice;
    }
}
