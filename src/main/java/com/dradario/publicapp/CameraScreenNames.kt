/*
 * Each function is a one-line extension that hands back a property of its receiver, or for the
 * fragment's companion the result of createFragment, so callers can use these get-style calls.
 */
package com.dradario.publicapp

import com.dradario.publicapp.model.GetImageTypeResponse
import com.dradario.publicapp.model.GetImageTypeResult
import com.dradario.publicapp.model.ImageCategoryType
import com.dradario.publicapp.model.RemoteSurveyingDB

// The camera screens' names for members written under other names.

fun NewTakePhotoFragment.Companion.newInstance() = createFragment()

fun GetImageTypeResponse.getGetImageTypeResult() = getImageTypeResult

fun GetImageTypeResult.getImageTypeList() = imageTypeList

fun ImageCategoryType.getImageTypeID() = imageTypeID

fun ImageCategoryType.getMaxNumber() = maxNumber

fun ImageCategoryType.getParentId() = parentId

fun RemoteSurveyingDB.getAttachmentPath() = attachmentPath
