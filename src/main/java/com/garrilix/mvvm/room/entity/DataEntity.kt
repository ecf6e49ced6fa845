package com.garrilix.mvvm.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored row, matched by its id. */
@Entity
class DataEntity(@PrimaryKey var id: Long = 0)
