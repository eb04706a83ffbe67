package com.jalsaRex.Activites;

/**
 * Page kinds; ordinal() follows this declared order, so reordering changes those values.
 */
enum PageType {
    main, waitSend, charge, system;
}
