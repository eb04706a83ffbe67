/*
 * Page-type enum with a single constant, comm_detail.
 */
package com.jalsaRex.Activites;

enum DetailPageType {
    comm_detail;
}
