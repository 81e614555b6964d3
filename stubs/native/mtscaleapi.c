/*
 * STAND-IN for MTScaleAPI, the library of Mettler Toledo's scale middleware "MTScaleKey" (a device gateway that is not
 * rebuilt here). It is not the vendor's middleware and talks to no scale: it answers the calls the task server makes
 * through JNA (com.mt.mtstar.task.group.scaletrans.MtScaleKeyApi) from the XML it is given (src/main/resources/xsd/
 * scaleproxy.xsd) and keeps per scale the records it was sent, so that a read gives them back. Strings are wchar_t
 * (UTF-32 on Linux); every returned string is malloc'ed and released by Free. Build: stubs/native/build.sh <outdir>.
 *
 * A task file names its scale list (DeviceFile); each scale its command file; each command a Data file. Per command:
 * UPDATE keeps the records (one with the same element and first child, e.g. PLU or ID, is replaced), UPDATE_ALL first
 * drops the scale's records of that command text, DELETE drops those matching the given ones, DELETE_RANGE those from
 * the first to the second, DELETE_ALL all; READ and READ_ALL write <task>/Output/<text>_<scale>.xml (READ: only those
 * matching the given keys). A file named by a record's DataFile (Bram, Firmware, File) goes with it.
 *
 * State, under $MTSCALEAPI_STATE (default /tmp/mtscaleapi):
 *   settings                Name=Value lines, the ScaleKey settings (SetParamsInStringW sets them, QueryStatusW lists)
 *   scales/<id>/<text>.xml  the records of command text <text> held by scale <id>; scales/<id>/files: the files named
 *   devices/<id>.xml        the scales synchronised into ScaleKey (MTScalekey.ScaleSettings.*), answered to a detect
 *   tasks/<id>.xml          the result of each task file run (QueryTaskW answers it); tasks/<id>.cancel
 *   offline                 IPs or ids of the scales taken as offline, one a line; every other scale is online
 * $MTSCALEAPI_TASK_SECONDS (default 0): how long a task reports EXECUTING; CancelTaskW in that time ends it CANCELLED.
 * Monitor: a TCP listener on MTScaleKey.GeneralSettings.MonitorPort (default 9899) sends every connected monitor a
 * MonitorMessage/Notify for each task run (first the last ones run before it connected).
 */
#include <arpa/inet.h>
#include <dirent.h>
#include <errno.h>
#include <limits.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>
#include <wchar.h>

typedef struct { char *s; size_t n, cap; } buf_t;

#define XML_HEAD "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char state[PATH_MAX];

static void grow(buf_t *b, size_t n)
{
	if (b->n + n + 1 > b->cap) {
		b->cap = (b->n + n + 1) * 2;
		b->s = realloc(b->s, b->cap);
	}
}

static void bput(buf_t *b, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	int n = vsnprintf(NULL, 0, fmt, ap);
	va_end(ap);
	grow(b, n);
	va_start(ap, fmt);
	vsnprintf(b->s + b->n, n + 1, fmt, ap);
	va_end(ap);
	b->n += n;
}

/* appends n bytes (any bytes: files are copied through it) */
static void bmem(buf_t *b, const char *p, size_t n)
{
	grow(b, n);
	memcpy(b->s + b->n, p, n);
	b->s[b->n += n] = 0;
}

static void besc(buf_t *b, const char *v)
{
	for (; *v; v++) {
		switch (*v) {
		case '<': bput(b, "&lt;"); break;
		case '>': bput(b, "&gt;"); break;
		case '&': bput(b, "&amp;"); break;
		default: bput(b, "%c", *v);
		}
	}
}

/* appends <name>value</name>, value escaped; nothing for a NULL value */
static void belem(buf_t *b, const char *name, const char *v)
{
	if (v == NULL)
		return;
	bput(b, "<%s>", name);
	besc(b, v);
	bput(b, "</%s>", name);
}

/* ---- wide strings (UTF-32) <-> UTF-8 ---- */

static char *to_utf8(const wchar_t *w)
{
	buf_t b = {0};
	bput(&b, "");
	for (; w != NULL && *w; w++) {
		uint32_t c = (uint32_t) *w;
		if (c < 0x80)
			bput(&b, "%c", c);
		else if (c < 0x800)
			bput(&b, "%c%c", 0xC0 | c >> 6, 0x80 | (c & 0x3F));
		else if (c < 0x10000)
			bput(&b, "%c%c%c", 0xE0 | c >> 12, 0x80 | (c >> 6 & 0x3F), 0x80 | (c & 0x3F));
		else
			bput(&b, "%c%c%c%c", 0xF0 | c >> 18, 0x80 | (c >> 12 & 0x3F), 0x80 | (c >> 6 & 0x3F), 0x80 | (c & 0x3F));
	}
	return b.s;
}

static wchar_t *to_wide(const char *s)
{
	const unsigned char *p = (const unsigned char *) s;
	wchar_t *w = malloc((strlen(s) + 1) * sizeof(wchar_t)), *q = w;
	while (*p) {
		uint32_t c = *p++;
		int more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
		if (more)
			c &= 0x3F >> more;
		for (; more > 0 && (*p & 0xC0) == 0x80; more--)
			c = c << 6 | (*p++ & 0x3F);
		*q++ = (wchar_t) c;
	}
	*q = 0;
	return w;
}

/* ---- files ---- */

static char *read_file(const char *path, size_t *len)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL)
		return NULL;
	buf_t b = {0};
	bput(&b, "");
	char tmp[8192];
	size_t n;
	while ((n = fread(tmp, 1, sizeof tmp, f)) > 0)
		bmem(&b, tmp, n);
	fclose(f);
	if (len != NULL)
		*len = b.n;
	return b.s;
}

static void mkdirs(const char *dir)
{
	char p[PATH_MAX];
	snprintf(p, sizeof p, "%s/", dir);
	for (char *s = strchr(p + 1, '/'); s != NULL; s = strchr(s + 1, '/')) {
		*s = 0;
		mkdir(p, 0777);
		*s = '/';
	}
}

static int write_file(const char *path, const char *s, size_t n)
{
	char dir[PATH_MAX];
	snprintf(dir, sizeof dir, "%s", path);
	*strrchr(dir, '/') = 0;
	mkdirs(dir);
	FILE *f = fopen(path, "wb");
	if (f == NULL)
		return 0;
	fwrite(s, 1, n, f);
	return fclose(f) == 0;
}

static int copy_file(const char *from, const char *to)
{
	size_t n;
	char *s = read_file(from, &n);
	int ok = s != NULL && write_file(to, s, n);
	free(s);
	return ok;
}

/* a name fit to be a file name: ids and command texts only */
static const char *safe(const char *s)
{
	return (s == NULL || !*s || strchr(s, '/') != NULL || !strcmp(s, "..") || !strcmp(s, ".")) ? "_" : s;
}

static const char *base_name(const char *path)
{
	const char *s = strrchr(path, '/');
	const char *t = strrchr(path, '\\');
	if (t != NULL && (s == NULL || t > s))
		s = t;
	return s == NULL ? path : s + 1;
}

/* ---- XML scanning (the documents are the JAXB marshaller's: no CDATA, no comments) ---- */

static int name_char(char c)
{
	return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-'
			|| c == '.' || c == ':';
}

/* the tag name starting at q: its end, and in *local its part after any namespace prefix */
static const char *tag_end(const char *q, const char *end, const char **local)
{
	const char *e = q;
	while (e < end && name_char(*e))
		e++;
	*local = e;
	while (*local > q && (*local)[-1] != ':')
		(*local)--;
	return e;
}

static int is_tag(const char *q, const char *end, const char *name)
{
	const char *l, *e = tag_end(q, end, &l);
	return (size_t) (e - l) == strlen(name) && !strncmp(l, name, e - l);
}

/*
 * Finds the next element with local name `name` in [p, end). Sets [*in, *ine) to its content and *at to its start tag;
 * returns the position after it, NULL if there is none. A NULL name takes any element (its name: *at + 1).
 */
static const char *elem(const char *p, const char *end, const char *name, const char **at, const char **in,
		const char **ine)
{
	for (; p < end && (p = memchr(p, '<', end - p)) != NULL; p++) {
		if (p + 1 >= end || !name_char(p[1]) || (name != NULL && !is_tag(p + 1, end, name)))
			continue;
		char nm[128];
		const char *l, *e = tag_end(p + 1, end, &l);
		snprintf(nm, sizeof nm, "%.*s", (int) (e - l), l);
		const char *gt = memchr(e, '>', end - e);
		if (gt == NULL)
			return NULL;
		*at = p;
		*in = *ine = gt + 1;
		if (gt[-1] == '/')
			return gt + 1;
		int depth = 1;
		for (const char *q = gt + 1; q < end && (q = memchr(q, '<', end - q)) != NULL; q++) {
			const char *g = memchr(q, '>', end - q);
			if (g == NULL)
				return NULL;
			if (q[1] == '/' && is_tag(q + 2, end, nm) && --depth == 0) {
				*ine = q;
				return g + 1;
			} else if (q[1] != '/' && is_tag(q + 1, end, nm) && g[-1] != '/') {
				depth++;
			}
		}
		return NULL;
	}
	return NULL;
}

/* the text of the first element `name` in [p, end), unescaped and malloc'ed; NULL if there is none */
static char *text(const char *p, const char *end, const char *name)
{
	const char *at, *in, *ine;
	if (p == NULL || elem(p, end, name, &at, &in, &ine) == NULL)
		return NULL;
	static const char *ent[][2] = {{"&lt;", "<"}, {"&gt;", ">"}, {"&amp;", "&"}, {"&quot;", "\""}, {"&apos;", "'"}};
	char *s = malloc(ine - in + 1), *q = s;
	while (in < ine) {
		size_t i;
		for (i = 0; i < 5 && strncmp(in, ent[i][0], strlen(ent[i][0])); i++)
			;
		if (i < 5) {
			*q++ = ent[i][1][0];
			in += strlen(ent[i][0]);
		} else {
			*q++ = *in++;
		}
	}
	*q = 0;
	return s;
}

/* the text of the direct child `name` of the element content [in, ine), malloc'ed; NULL if there is none */
static char *child(const char *in, const char *ine, const char *name)
{
	const char *p = in, *at, *cin, *cine;
	while ((p = elem(p, ine, NULL, &at, &cin, &cine)) != NULL) {
		if (is_tag(at + 1, ine, name))
			return text(at, p, name);
	}
	return NULL;
}

/* ---- state ---- */

static char *path_of(char *out, const char *fmt, ...)
{
	char rel[PATH_MAX];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(rel, sizeof rel, fmt, ap);
	va_end(ap);
	snprintf(out, PATH_MAX, "%s/%s", state, rel);
	return out;
}

static const char *defaults[][2] = {
	{"MTScaleKey.GeneralSettings.MonitorPort", "9899"},
	{"RetrieveData.GeneralSettings.Used", "true"},
	{"RetrieveData.GeneralSettings.UDPPort", "9898"},
	{"RetrieveData.GeneralSettings.TCPPort", "9898"},
	{"ReceiveTrade.GeneralSettings.Used", "true"},
	{"ReceiveTrade.GeneralSettings.UDPPort", "9897"},
	{"ReceiveTrade.GeneralSettings.TCPPort", "9897"},
};

static char *read_settings(void)
{
	char p[PATH_MAX];
	char *s = read_file(path_of(p, "settings"), NULL);
	if (s == NULL) {
		buf_t b = {0};
		bput(&b, "");
		for (size_t i = 0; i < sizeof defaults / sizeof defaults[0]; i++)
			bput(&b, "%s=%s\n", defaults[i][0], defaults[i][1]);
		write_file(p, b.s, b.n);
		s = b.s;
	}
	return s;
}

/* the value in settings line `l` if it is that of setting `name`, else NULL */
static char *value_in(char *l, const char *name)
{
	size_t n = strlen(name);
	return !strncmp(l, name, n) && l[n] == '=' ? l + n + 1 : NULL;
}

/* the value of setting `name`, malloc'ed; NULL if it is not set */
static char *setting(const char *name)
{
	char *s = read_settings(), *v = NULL, *save;
	for (char *l = strtok_r(s, "\n", &save); l != NULL && v == NULL; l = strtok_r(NULL, "\n", &save)) {
		if ((v = value_in(l, name)) != NULL)
			v = strdup(v);
	}
	free(s);
	return v;
}

/* sets a setting; 1 if its value changed */
static int set_setting(const char *name, const char *value)
{
	char *s = read_settings(), p[PATH_MAX], *save;
	int changed = 1, found = 0;
	buf_t b = {0};
	bput(&b, "");
	for (char *l = strtok_r(s, "\n", &save); l != NULL; l = strtok_r(NULL, "\n", &save)) {
		char *old = value_in(l, name);
		if (old != NULL) {
			changed = strcmp(old, value) != 0;
			found = 1;
			bput(&b, "%s=%s\n", name, value);
		} else {
			bput(&b, "%s\n", l);
		}
	}
	if (!found)
		bput(&b, "%s=%s\n", name, value);
	write_file(path_of(p, "settings"), b.s, b.n);
	free(b.s);
	free(s);
	return changed;
}

static int is_offline(const char *id, const char *ip)
{
	char p[PATH_MAX], *save;
	char *s = read_file(path_of(p, "offline"), NULL);
	int off = 0;
	for (char *l = s == NULL ? NULL : strtok_r(s, " \t\r\n,", &save); l != NULL && !off;
			l = strtok_r(NULL, " \t\r\n,", &save))
		off = (id != NULL && !strcmp(l, id)) || (ip != NULL && !strcmp(l, ip));
	free(s);
	return off;
}

static char *now_text(time_t t, char *out)
{
	struct tm tm;
	strftime(out, 32, "%Y-%m-%dT%H:%M:%S", localtime_r(&t, &tm));
	return out;
}

/* ---- monitor: TCP listener on the MonitorPort ---- */

#define RING 16
#define MAXCLIENTS 16

static pthread_mutex_t mlock = PTHREAD_MUTEX_INITIALIZER;
static int listen_fd = -1, clients[MAXCLIENTS], nclients, tried;
static char *ring[RING];
static int nring;
static pthread_t monitor_thread;

static void *monitor_loop(void *arg)
{
	(void) arg;
	for (;;) {
		int fd = accept(listen_fd, NULL, NULL);
		if (fd < 0) {
			if (errno == EINTR || errno == ECONNABORTED)
				continue;
			return NULL;
		}
		/* read the monitor's request (MonitorMessage with Requests), then hand it the notices */
		struct timeval tv = {5, 0};
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		buf_t req = {0};
		char tmp[4096];
		ssize_t n;
		bput(&req, "");
		const char *at, *in, *ine;
		while (elem(req.s, req.s + req.n, "MonitorMessage", &at, &in, &ine) == NULL
				&& (n = recv(fd, tmp, sizeof tmp, 0)) > 0)
			bmem(&req, tmp, n);
		free(req.s);
		pthread_mutex_lock(&mlock);
		for (int i = nring > RING ? nring - RING : 0; i < nring; i++)
			send(fd, ring[i % RING], strlen(ring[i % RING]), MSG_NOSIGNAL);
		if (nclients < MAXCLIENTS)
			clients[nclients++] = fd;
		else
			close(fd);
		pthread_mutex_unlock(&mlock);
	}
}

/* starts the listener unless it runs (or failed since the last CloseProcess) */
static void monitor_start(void)
{
	if (listen_fd >= 0 || tried)
		return;
	tried = 1;
	char *v = setting("MTScaleKey.GeneralSettings.MonitorPort");
	int port = v != NULL ? atoi(v) : 9899, one = 1;
	free(v);
	struct sockaddr_in a = {0};
	a.sin_family = AF_INET;
	a.sin_addr.s_addr = htonl(INADDR_ANY);
	a.sin_port = htons(port);
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
	if (bind(fd, (struct sockaddr *) &a, sizeof a) < 0 || listen(fd, 8) < 0) {
		fprintf(stderr, "MTScaleAPI stand-in: no monitor listener on port %d: %s\n", port, strerror(errno));
		close(fd);
		return;
	}
	listen_fd = fd;
	pthread_create(&monitor_thread, NULL, monitor_loop, NULL);
}

static void monitor_stop(void)
{
	pthread_mutex_lock(&mlock);
	for (int i = 0; i < nclients; i++)
		close(clients[i]);
	nclients = 0;
	pthread_mutex_unlock(&mlock);
	if (listen_fd >= 0) {
		shutdown(listen_fd, SHUT_RDWR);
		pthread_join(monitor_thread, NULL);
		close(listen_fd);
		listen_fd = -1;
	}
	tried = 0;
}

/* sends a Notify to every monitor and keeps it for the next ones */
static void notify(const char *sender, const char *message)
{
	buf_t b = {0};
	bput(&b, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MonitorMessage xmlns=\"urn:mtstar:scaleproxy:message\">");
	bput(&b, "<Notify>");
	belem(&b, "Sender", sender);
	belem(&b, "Message", message);
	bput(&b, "</Notify></MonitorMessage>");
	pthread_mutex_lock(&mlock);
	for (int i = 0; i < nclients; i++) {
		if (send(clients[i], b.s, b.n, MSG_NOSIGNAL) < 0) {
			close(clients[i]);
			clients[i--] = clients[--nclients];
		}
	}
	free(ring[nring % RING]);
	ring[nring % RING] = b.s;
	nring++;
	pthread_mutex_unlock(&mlock);
}

/* ---- the records a scale holds: the children of a Data document ---- */

typedef struct { const char *at, *end; } rec_t;

static rec_t *records(const char *in, const char *ine, int *n)
{
	rec_t *r = NULL;
	int cap = 0;
	const char *p = in, *at, *ci, *ce;
	*n = 0;
	while (p != NULL && (p = elem(p, ine, NULL, &at, &ci, &ce)) != NULL) {
		if (*n == cap)
			r = realloc(r, (cap = cap * 2 + 16) * sizeof *r);
		r[*n].at = at;
		r[(*n)++].end = p;
	}
	return r;
}

static void inner(rec_t r, const char **in, const char **ine)
{
	const char *at;
	elem(r.at, r.end, NULL, &at, in, ine);
}

/* the record's key: its element name and its first child (PLU, ID, ...), malloc'ed */
static char *key(rec_t r)
{
	const char *in, *ine, *at, *ci, *ce, *l;
	inner(r, &in, &ine);
	buf_t b = {0};
	bput(&b, "%.*s", (int) (tag_end(r.at + 1, r.end, &l) - l), l);
	const char *e = elem(in, ine, NULL, &at, &ci, &ce);
	if (e != NULL)
		bmem(&b, at, e - at);
	return b.s;
}

static int same_name(rec_t a, rec_t b)
{
	const char *la, *lb, *ea = tag_end(a.at + 1, a.end, &la), *eb = tag_end(b.at + 1, b.end, &lb);
	return ea - la == eb - lb && !strncmp(la, lb, ea - la);
}

/* every child that `pattern` has (a key or a range bound) has the same text in `r` */
static int matches(rec_t r, rec_t pattern, int skip_first)
{
	const char *in, *ine, *p, *pe, *at, *ci, *ce, *l;
	if (!same_name(r, pattern))
		return 0;
	inner(r, &in, &ine);
	inner(pattern, &p, &pe);
	for (int i = 0; (p = elem(p, pe, NULL, &at, &ci, &ce)) != NULL; i++) {
		if (i == 0 && skip_first)
			continue;
		char nm[128];
		snprintf(nm, sizeof nm, "%.*s", (int) (tag_end(at + 1, ce, &l) - l), l);
		char *want = text(at, p, nm), *have = child(in, ine, nm);
		int same = have != NULL && !strcmp(want, have);
		free(want);
		free(have);
		if (!same)
			return 0;
	}
	return 1;
}

/* the number in the first child of a record */
static double first_value(rec_t r)
{
	const char *in, *ine, *at, *ci, *ce;
	inner(r, &in, &ine);
	return elem(in, ine, NULL, &at, &ci, &ce) != NULL ? strtod(ci, NULL) : 0;
}

static int selected(rec_t r, rec_t *pat, int npat, int range)
{
	if (range)
		return npat == 2 && first_value(r) >= first_value(pat[0]) && first_value(r) <= first_value(pat[1])
				&& matches(r, pat[0], 1);
	for (int i = 0; i < npat; i++) {
		if (matches(r, pat[i], 0))
			return 1;
	}
	return 0;
}

/* appends a record; the file its DataFile names is copied from `from` to `to` and the DataFile becomes its base name */
static void put_record(buf_t *b, rec_t r, const char *from, const char *to)
{
	const char *in, *ine, *p, *at, *ci, *ce;
	char src[PATH_MAX], dst[PATH_MAX];
	inner(r, &in, &ine);
	for (p = in; (p = elem(p, ine, NULL, &at, &ci, &ce)) != NULL;) {
		if (!is_tag(at + 1, ce, "DataFile"))
			continue;
		char *v = text(at, p, "DataFile");
		if (v[0] == '/')
			snprintf(src, sizeof src, "%s", v);
		else
			snprintf(src, sizeof src, "%s/%s", from, base_name(v));
		snprintf(dst, sizeof dst, "%s/%s", to, base_name(v));
		copy_file(src, dst);
		bmem(b, r.at, ci - r.at);
		besc(b, base_name(v));
		bput(b, "%.*s\n", (int) (r.end - ce), ce);
		free(v);
		return;
	}
	bput(b, "%.*s\n", (int) (r.end - r.at), r.at);
}

/* ---- commands ---- */

enum { STORE, CLEAR_STORE, DELETE, DELETE_RANGE, DELETE_ALL, READ };

static int kind_of(const char *control)
{
	if (control == NULL)
		return STORE;
	if (!strncmp(control, "READ", 4))
		return READ;
	if (strstr(control, "DELETE") != NULL || strstr(control, "CLEAR") != NULL)
		return strstr(control, "RANGE") != NULL ? DELETE_RANGE : strstr(control, "ALL") != NULL
				|| strstr(control, "CLEAR") != NULL ? DELETE_ALL : DELETE;
	return strstr(control, "ALL") != NULL ? CLEAR_STORE : STORE;
}

/*
 * Runs one command on scale `sid`: keeps the records of the data file (send), drops records (delete) or writes
 * <outdir>/<out> with the records asked for (read). Returns the number of records, -1 if the data file is missing.
 */
static int run_command(const char *sid, const char *control, const char *ctext, const char *indir, const char *dfile,
		const char *outdir, char *out)
{
	char held_path[PATH_MAX], files[PATH_MAX], p[PATH_MAX];
	int kind = kind_of(control), nh, ng = 0, count = 0;
	path_of(held_path, "scales/%s/%s.xml", safe(sid), safe(ctext));
	path_of(files, "scales/%s/files", safe(sid));
	size_t hn = 0, gn = 0;
	char *held = read_file(held_path, &hn), *given = NULL;
	const char *gin = NULL, *gine = NULL, *at;
	if (dfile != NULL && *dfile) {
		snprintf(p, sizeof p, "%s/%s", indir, dfile);
		if ((given = read_file(p, &gn)) == NULL) {
			free(held);
			return -1;
		}
		elem(given, given + gn, "Data", &at, &gin, &gine);
	}
	rec_t *h = records(held, held == NULL ? NULL : held + hn, &nh);
	rec_t *g = given == NULL ? NULL : records(gin, gine, &ng);
	buf_t b = {0};
	bput(&b, "");
	if (kind == READ) {
		bput(&b, XML_HEAD "<Data>\n");
		for (int i = 0; i < nh; i++) {
			if (given == NULL || selected(h[i], g, ng, 0)) {
				put_record(&b, h[i], files, outdir);
				count++;
			}
		}
		bput(&b, "</Data>\n");
		snprintf(out, NAME_MAX, "%s_%s.xml", safe(ctext), safe(sid));
		snprintf(p, sizeof p, "%s/%s", outdir, out);
		write_file(p, b.s, b.n);
	} else if (kind == STORE || kind == CLEAR_STORE) {
		char **keys = malloc((ng + 1) * sizeof *keys);
		for (int j = 0; j < ng; j++)
			keys[j] = key(g[j]);
		for (int i = 0; i < nh && kind == STORE; i++) {
			char *k = key(h[i]);
			int j;
			for (j = 0; j < ng && strcmp(k, keys[j]); j++)
				;
			if (j == ng)
				bput(&b, "%.*s\n", (int) (h[i].end - h[i].at), h[i].at);
			free(k);
		}
		for (int j = 0; j < ng; j++) {
			put_record(&b, g[j], indir, files);
			free(keys[j]);
		}
		free(keys);
		count = ng;
		write_file(held_path, b.s, b.n);
	} else {
		for (int i = 0; i < nh; i++) {
			if (kind == DELETE_ALL || selected(h[i], g, ng, kind == DELETE_RANGE))
				count++;
			else
				bput(&b, "%.*s\n", (int) (h[i].end - h[i].at), h[i].at);
		}
		if (kind == DELETE)
			count = ng;
		write_file(held_path, b.s, b.n);
	}
	free(b.s);
	free(h);
	free(g);
	free(held);
	free(given);
	return count;
}

/* ---- results ---- */

static void task_result(buf_t *r, const char *id, const char *status, const char *code, const char *start,
		const char *end, int percent, const char *inside)
{
	bput(r, "<MTTaskResult>");
	belem(r, "TaskID", id == NULL ? "" : id);
	belem(r, "TaskStatus", status);
	belem(r, "ReturnCode", code);
	belem(r, "StartTime", start);
	belem(r, "EndTime", end);
	bput(r, "<ProcessPercent>%d</ProcessPercent>%s</MTTaskResult>", percent, inside == NULL ? "" : inside);
}

static void scale_result(buf_t *r, const char *sid, const char *type, const char *code, const char *start,
		const char *end, const char *commands)
{
	int ok = !strcmp(code, "OK");
	bput(r, "<ScaleResult>");
	belem(r, "DeviceID", sid);
	belem(r, "ScaleType", type == NULL ? "bPlus" : type);
	belem(r, "TaskStatus", ok ? "COMPLETE" : "ERROR");
	belem(r, "ReturnCode", code);
	belem(r, "StartTime", start);
	belem(r, "EndTime", end);
	bput(r, "<ProcessPercent>%d</ProcessPercent>", ok ? 100 : 0);
	if (commands != NULL && *commands)
		bput(r, "<CommandResults>%s</CommandResults>", commands);
	bput(r, "</ScaleResult>");
}

static void command_result(buf_t *r, const char *control, const char *ctext, const char *dfile, int n,
		const char *data)
{
	bput(r, "<CommandResult>");
	belem(r, "Control", control);
	belem(r, "CommandText", ctext);
	belem(r, "DataFile", dfile);
	bput(r, "<Total>%d</Total><Succeeded>%d</Succeeded><Failed>0</Failed>", n, n);
	belem(r, "OtherMessage", "");
	if (data != NULL)
		bput(r, "<Data>%s</Data>", data);
	bput(r, "</CommandResult>");
}

/* ---- ExecuteTaskInFileW: the task file, its scale list and the scales' command files ---- */

static int run_file_task(const char *id, const char *task_path, const char *result_path)
{
	char indir[PATH_MAX], outdir[PATH_MAX], p[PATH_MAX], start[32], end[32], out[NAME_MAX + 1];
	snprintf(indir, sizeof indir, "%s", task_path);
	char *slash = strrchr(indir, '/');
	if (slash == NULL)
		return 0;
	*slash = 0;
	snprintf(outdir, sizeof outdir, "%s", indir);
	slash = strrchr(outdir, '/');
	snprintf(slash == NULL ? outdir : slash + 1, PATH_MAX - (slash == NULL ? 0 : slash + 1 - outdir), "Output");
	size_t tn, dn;
	char *task = read_file(task_path, &tn);
	char *list = task == NULL ? NULL : text(task, task + tn, "DeviceFile");
	char *devices = NULL;
	if (list != NULL) {
		snprintf(p, sizeof p, "%s/%s", indir, list);
		devices = read_file(p, &dn);
	}
	free(task);
	free(list);
	if (devices == NULL)
		return 0;
	now_text(time(NULL), start);
	strcpy(end, start);
	buf_t scales = {0}, cmds = {0};
	bput(&scales, "<ScaleResults>");
	int nok = 0, nscales = 0, reads = 0, records = 0;
	const char *failed = "OK";
	const char *s = devices, *at, *in, *ine;
	while ((s = elem(s, devices + dn, "Scale", &at, &in, &ine)) != NULL) {
		char *sid = child(in, ine, "DeviceID"), *ip = child(in, ine, "IPAddress"), *type = child(in, ine, "ScaleType");
		char *cfile = child(in, ine, "DataFile");
		const char *code = is_offline(sid, ip) ? "CONNECT_ERROR" : "OK";
		cmds.n = 0;
		bput(&cmds, "");
		size_t cn = 0;
		snprintf(p, sizeof p, "%s/%s", indir, cfile == NULL ? "" : cfile);
		char *commands = code[0] == 'O' ? read_file(p, &cn) : NULL;
		if (commands == NULL && code[0] == 'O')
			code = "DATA_FILE_ERROR";
		const char *c = commands, *cat, *cin, *cine;
		while (c != NULL && (c = elem(c, commands + cn, "Command", &cat, &cin, &cine)) != NULL) {
			char *control = child(cin, cine, "Control"), *ctext = child(cin, cine, "CommandText");
			char *dfile = child(cin, cine, "DataFile");
			out[0] = 0;
			int n = run_command(sid, control, ctext, indir, dfile, outdir, out);
			reads += kind_of(control) == READ;
			records += n > 0 ? n : 0;
			if (n < 0)
				code = "DATA_FILE_ERROR";
			command_result(&cmds, control, ctext, out[0] ? out : dfile, n < 0 ? 0 : n, NULL);
			free(control);
			free(ctext);
			free(dfile);
		}
		nok += code[0] == 'O';
		nscales++;
		if (code[0] != 'O')
			failed = code;
		now_text(time(NULL), end);
		scale_result(&scales, sid, type, code, start, end, cmds.s);
		free(commands);
		free(sid);
		free(ip);
		free(type);
		free(cfile);
	}
	free(devices);
	buf_t r = {0};
	bput(&r, XML_HEAD "<MTTaskResults>");
	bput(&scales, "</ScaleResults>");
	task_result(&r, id, nok > 0 || nscales == 0 ? "COMPLETE" : "ERROR", nok > 0 || nscales == 0 ? "OK" : failed, start,
			end, 100, nscales > 0 ? scales.s : NULL);
	bput(&r, "</MTTaskResults>\n");
	write_file(path_of(p, "tasks/%s.xml", safe(id)), r.s, r.n);
	unlink(path_of(p, "tasks/%s.cancel", safe(id)));
	write_file(result_path, r.s, r.n);
	char msg[512];
	snprintf(msg, sizeof msg, "Task %s: %d of %d scales done, %d records", id, nok, nscales, records);
	notify(reads ? "RetrieveData" : "TransferData", msg);
	free(r.s);
	free(scales.s);
	free(cmds.s);
	return 1;
}

/* ---- ExecuteTaskInStringW: scale list sync, status check, use check, detect ---- */

/* the number of records of command text `ctext` that a scale holds */
static int count_held(const char *sid, const char *ctext)
{
	char p[PATH_MAX];
	size_t n = 0;
	int count;
	char *s = read_file(path_of(p, "scales/%s/%s.xml", safe(sid), ctext), &n);
	free(records(s, s == NULL ? NULL : s + n, &count));
	free(s);
	return count;
}

static void device_status(buf_t *b, const char *sid, const char *ip)
{
	unsigned a = 0, c = 0, d = 0, e = 0;
	sscanf(ip == NULL ? "" : ip, "%u.%u.%u.%u", &a, &c, &d, &e);
	bput(b, "<DeviceStatus><ScaleMac>02:00:%02X:%02X:%02X:%02X</ScaleMac>", a & 255, c & 255, d & 255, e & 255);
	bput(b, "<CurrentPrintMiles>0</CurrentPrintMiles><ApplicationVersion>stand-in</ApplicationVersion>");
	bput(b, "<PluRecords>%d</PluRecords><ETRecords>%d</ETRecords>", count_held(sid, "Item"), count_held(sid, "ExtraText"));
	bput(b, "<PluCapacity>10000</PluCapacity><ETCapacity>10000</ETCapacity>");
	bput(b, "<PresetKeyImageMissed>0</PresetKeyImageMissed></DeviceStatus>");
}

/* fills `inside` with what goes into the MTTaskResult */
static void string_task(buf_t *inside, const char *x, const char *xe)
{
	char start[32], p[PATH_MAX];
	const char *at, *in, *ine, *s;
	buf_t cmds = {0};
	now_text(time(NULL), start);
	bput(inside, "");
	if (elem(x, xe, "Settings", &at, &in, &ine) != NULL) {
		/* the scales ScaleKey knows (MTScalekey.ScaleSettings.DeleteAll / Delete / Update) */
		const char *sin, *sine, *sc = in;
		while ((sc = elem(sc, ine, "Setting", &at, &sin, &sine)) != NULL) {
			char *name = child(sin, sine, "Name");
			if (name != NULL && strstr(name, "DeleteAll") != NULL) {
				DIR *d = opendir(path_of(p, "devices"));
				struct dirent *e;
				while (d != NULL && (e = readdir(d)) != NULL) {
					if (e->d_type == DT_REG && unlink(path_of(p, "devices/%s", e->d_name)) != 0)
						perror("MTScaleAPI stand-in");
				}
				if (d != NULL)
					closedir(d);
			}
			const char *one, *oin, *oine;
			for (s = sin; name != NULL && (s = elem(s, sine, "Scale", &one, &oin, &oine)) != NULL;) {
				char *sid = child(oin, oine, "DeviceID");
				path_of(p, "devices/%s.xml", safe(sid));
				if (strstr(name, "Update") != NULL)
					write_file(p, one, s - one);
				else if (strstr(name, "Delete") != NULL)
					unlink(p);
				free(sid);
			}
			free(name);
		}
	} else if (elem(x, xe, "Scale", &at, &in, &ine) != NULL) {
		/* a status check (scales alone) or a use check (each scale with a DeviceStatus READ) */
		bput(inside, "<ScaleResults>");
		for (s = x; (s = elem(s, xe, "Scale", &at, &in, &ine)) != NULL;) {
			char *sid = child(in, ine, "DeviceID"), *ip = child(in, ine, "IPAddress"), *type = child(in, ine, "ScaleType");
			int online = !is_offline(sid, ip);
			const char *cat, *cin, *cine;
			cmds.n = 0;
			bput(&cmds, "");
			buf_t data = {0};
			if (elem(in, ine, "Command", &cat, &cin, &cine) != NULL) {
				char *control = child(cin, cine, "Control"), *ctext = child(cin, cine, "CommandText");
				device_status(&data, sid, ip);
				if (online)
					command_result(&cmds, control, ctext, NULL, 1, data.s);
				free(control);
				free(ctext);
			} else {
				bput(&data, "<CheckOnline><Status>%d</Status></CheckOnline>", online);
				command_result(&cmds, "READ", "CheckOnline", NULL, 1, data.s);
				online = 1;
			}
			scale_result(inside, sid, type, online ? "OK" : "CONNECT_ERROR", start, start, cmds.s);
			free(data.s);
			free(sid);
			free(ip);
			free(type);
		}
		bput(inside, "</ScaleResults>");
	} else {
		/* a detect: the scales ScaleKey knows */
		DIR *d = opendir(path_of(p, "devices"));
		struct dirent *e;
		bput(inside, "<Scales>");
		while (d != NULL && (e = readdir(d)) != NULL) {
			char *one = e->d_type == DT_REG ? read_file(path_of(p, "devices/%s", e->d_name), NULL) : NULL;
			if (one != NULL)
				bput(inside, "%s", one);
			free(one);
		}
		if (d != NULL)
			closedir(d);
		bput(inside, "</Scales>");
	}
	free(cmds.s);
}

/* ---- the exported functions ---- */

/* the answer of a call done now: an MTTaskResult COMPLETE with `code` around `inside`, as a malloc'ed wide string */
static wchar_t *answer(const char *id, const char *code, const char *inside)
{
	char now[32];
	buf_t r = {0};
	now_text(time(NULL), now);
	bput(&r, XML_HEAD);
	task_result(&r, id, "COMPLETE", code, now, now, 100, inside);
	wchar_t *w = to_wide(r.s);
	free(r.s);
	return w;
}

static void init(void)
{
	const char *e = getenv("MTSCALEAPI_STATE");
	snprintf(state, sizeof state, "%s", e != NULL && *e ? e : "/tmp/mtscaleapi");
	mkdirs(state);
	monitor_start();
}

static int task_seconds(void)
{
	const char *e = getenv("MTSCALEAPI_TASK_SECONDS");
	return e != NULL ? atoi(e) : 0;
}

int8_t ExecuteTaskInFileW(const wchar_t *taskId, const wchar_t *taskFile, const wchar_t *resultFile, int8_t isAsync)
{
	(void) isAsync;
	char *id = to_utf8(taskId), *task = to_utf8(taskFile), *result = to_utf8(resultFile);
	pthread_mutex_lock(&lock);
	init();
	int ok = run_file_task(id, task, result);
	pthread_mutex_unlock(&lock);
	free(id);
	free(task);
	free(result);
	return (int8_t) ok;
}

wchar_t *QueryTaskW(const wchar_t *queryTask)
{
	char *q = to_utf8(queryTask), *done = NULL;
	const char *at, *in, *ine;
	char *id = elem(q, q + strlen(q), "TaskIDs", &at, &in, &ine) != NULL ? text(in, ine, "TaskID") : NULL;
	char p[PATH_MAX], c[PATH_MAX], start[32], end[32];
	struct stat st;
	buf_t r = {0};
	pthread_mutex_lock(&lock);
	init();
	bput(&r, XML_HEAD "<MTTaskResults>");
	time_t now = time(NULL);
	if (id == NULL || stat(path_of(p, "tasks/%s.xml", safe(id)), &st) != 0)
		task_result(&r, id, "ERROR", "TASK_NOT_EXISTED_ERROR", NULL, NULL, 0, NULL);
	else if (access(path_of(c, "tasks/%s.cancel", safe(id)), F_OK) == 0)
		task_result(&r, id, "ERROR", "CANCELLED", now_text(st.st_mtime, start), now_text(now, end), 0, NULL);
	else if (now < st.st_mtime + task_seconds())
		task_result(&r, id, "EXECUTING", "OK", now_text(st.st_mtime, start), NULL,
				(int) (100 * (now - st.st_mtime) / task_seconds()), NULL);
	else
		done = read_file(p, NULL);
	bput(&r, "</MTTaskResults>\n");
	pthread_mutex_unlock(&lock);
	wchar_t *w = to_wide(done != NULL ? done : r.s);
	free(done);
	free(r.s);
	free(id);
	free(q);
	return w;
}

wchar_t *ExecuteTaskInStringW(const wchar_t *taskId, const wchar_t *task, int8_t isAsync)
{
	(void) isAsync;
	char *id = to_utf8(taskId), *x = to_utf8(task);
	buf_t inside = {0};
	pthread_mutex_lock(&lock);
	init();
	string_task(&inside, x, x + strlen(x));
	pthread_mutex_unlock(&lock);
	wchar_t *w = answer(id, "OK", inside.s);
	free(inside.s);
	free(id);
	free(x);
	return w;
}

int8_t CancelTaskW(const wchar_t *taskId)
{
	char *id = to_utf8(taskId), p[PATH_MAX];
	struct stat st;
	int ok = 0;
	pthread_mutex_lock(&lock);
	init();
	if (stat(path_of(p, "tasks/%s.xml", safe(id)), &st) == 0 && time(NULL) < st.st_mtime + task_seconds())
		ok = write_file(path_of(p, "tasks/%s.cancel", safe(id)), "", 0);
	pthread_mutex_unlock(&lock);
	free(id);
	return (int8_t) ok;
}

wchar_t *QueryStatusW(const wchar_t *statusTask)
{
	char *x = to_utf8(statusTask), *id = text(x, x + strlen(x), "TaskID");
	buf_t inside = {0};
	pthread_mutex_lock(&lock);
	init();
	char *s = read_settings(), *save;
	bput(&inside, "<SettingResults>");
	for (char *l = strtok_r(s, "\n", &save); l != NULL; l = strtok_r(NULL, "\n", &save)) {
		char *eq = strchr(l, '=');
		if (eq == NULL)
			continue;
		*eq = 0;
		bput(&inside, "<SettingResult>");
		belem(&inside, "Name", l);
		belem(&inside, "Value", eq + 1);
		bput(&inside, "</SettingResult>");
	}
	bput(&inside, "</SettingResults>");
	pthread_mutex_unlock(&lock);
	wchar_t *w = answer(id, "OK", inside.s);
	free(x);
	free(id);
	free(s);
	free(inside.s);
	return w;
}

wchar_t *SetParamsInStringW(const wchar_t *params)
{
	char *x = to_utf8(params), *xe = x + strlen(x), *id = text(x, xe, "TaskID");
	const char *s = x, *at, *in, *ine;
	int restart = 0;
	pthread_mutex_lock(&lock);
	init();
	while ((s = elem(s, xe, "Setting", &at, &in, &ine)) != NULL) {
		char *name = child(in, ine, "Name"), *value = child(in, ine, "Value");
		if (name != NULL && strchr(name, '=') == NULL && strchr(name, '\n') == NULL
				&& set_setting(name, value == NULL ? "" : value))
			restart |= strstr(name, "Port") != NULL || strstr(name, ".Used") != NULL;
		free(name);
		free(value);
	}
	pthread_mutex_unlock(&lock);
	wchar_t *w = answer(id, restart ? "NEED_RESTART" : "OK", NULL);
	free(id);
	free(x);
	return w;
}

void Free(void *p)
{
	free(p);
}

/* "restarts" ScaleKey: the monitor listener stops and starts again (on the MonitorPort then set) with the next call */
int8_t CloseProcess(void)
{
	pthread_mutex_lock(&lock);
	monitor_stop();
	pthread_mutex_unlock(&lock);
	return 1;
}
