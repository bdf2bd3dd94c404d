// Shared by the patient pages. The app opens them as file://.../page.html?get_url=<server>&token=<t>&pk=<patient id>.
function queryParam(name) {
  var match = new RegExp('[?&]' + name + '=([^&]*)').exec(window.location.search);
  return match ? decodeURIComponent(match[1]) : '';
}

// GET <server>/<path> with the token; calls back with the envelope's data, or shows its msg.
function apiGet(path, params, onData) {
  var url = queryParam('get_url') + path + '?token=' + encodeURIComponent(queryParam('token'));
  for (var key in params) {
    url += '&' + key + '=' + encodeURIComponent(params[key]);
  }
  var xhr = new XMLHttpRequest();
  xhr.open('GET', url);
  xhr.onload = function () {
    var reply;
    try {
      reply = JSON.parse(xhr.responseText);
    } catch (e) {
      showMessage('The server sent an unreadable reply.');
      return;
    }
    if (reply.code === 200) {
      onData(reply.data);
    } else {
      showMessage(reply.msg);
    }
  };
  xhr.onerror = function () {
    showMessage('Cannot reach the server.');
  };
  xhr.send();
}

function showMessage(text) {
  var box = document.getElementById('message');
  box.textContent = text;
  box.style.display = 'block';
}

function text(value) {
  return value === null || value === undefined || value === '' ? '-' : String(value);
}

function escapeHtml(value) {
  return text(value).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

// Fills #records with the patient's visits of one kind ("treatment" or "outpatient").
function showVisits(kind) {
  apiGet('/api/doctor/patients/' + encodeURIComponent(queryParam('pk')) + '/records/', {kind: kind}, function (records) {
    var list = document.getElementById('records');
    if (!records || records.length === 0) {
      list.innerHTML = '<p class="empty">No records yet.</p>';
      return;
    }
    var html = '';
    for (var i = 0; i < records.length; i++) {
      var r = records[i];
      html += '<div class="card"><div class="date">' + escapeHtml(r.date) + ' &middot; ' + escapeHtml(r.department) + '</div>'
        + '<div class="row"><span>Hospital</span>' + escapeHtml(r.hospital) + '</div>'
        + '<div class="row"><span>Doctor</span>' + escapeHtml(r.doctor) + '</div>'
        + '<div class="row"><span>Diagnosis</span>' + escapeHtml(r.diagnosis) + '</div>'
        + '<div class="row"><span>Treatment</span>' + escapeHtml(r.treatment) + '</div></div>';
    }
    list.innerHTML = html;
  });
}
